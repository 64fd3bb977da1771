// Stand-in for the Bukkit API, not the real one: only the members that nPunish calls.
package org.bukkit;

public enum Material {
    AIR,
    ARROW,
    BOOK,
    CLOCK,
    COMPASS,
    ENCHANTED_GOLDEN_APPLE,
    FEATHER,
    GOLD_INGOT,
    GOLDEN_APPLE,
    MAGMA_CREAM,
    REDSTONE_BLOCK,
    SLIME_BALL
}
