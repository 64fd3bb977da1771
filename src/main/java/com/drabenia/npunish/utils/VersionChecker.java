/*
 * Picks a golden-apple Material that exists in the running server's Material enum by probing names
 * with Material.valueOf.
 */
package com.drabenia.npunish.utils;

import org.bukkit.Material;

public class VersionChecker {
    private static final String ENCHANTED_GOLDEN_APPLE_MATERIAL_NAME = "ENCHANTED_GOLDEN_APPLE";
    private static final String GOLDEN_APPLE_MATERIAL_NAME = "GOLDEN_APPLE";

    public static boolean isMaterialAvailable(String materialName) {
        try {
            // valueOf throws IllegalArgumentException for an unknown name, which becomes false; a
            // null name throws NullPointerException, which is not caught.
            Material.valueOf(materialName);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    // Falls back to GOLDEN_APPLE where ENCHANTED_GOLDEN_APPLE does not exist.
    public static Material getEnchantedGoldenAppleMaterial() {
        if (isMaterialAvailable(ENCHANTED_GOLDEN_APPLE_MATERIAL_NAME)) {
            return Material.valueOf(ENCHANTED_GOLDEN_APPLE_MATERIAL_NAME);
        } else {
            return Material.valueOf(GOLDEN_APPLE_MATERIAL_NAME);
        }
    }
}
