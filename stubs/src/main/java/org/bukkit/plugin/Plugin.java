// Stand-in for the Bukkit API, not the real one: only the members that nPunish calls.
package org.bukkit.plugin;

import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {

    FileConfiguration getConfig();
}
