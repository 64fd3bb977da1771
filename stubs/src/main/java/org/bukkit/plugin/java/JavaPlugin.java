// Stand-in for the Bukkit API, not the real one: only the members that nPunish calls.
package org.bukkit.plugin.java;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The base of a plugin's main class. The server creates it, calls init, then onEnable.
 */
public abstract class JavaPlugin implements Plugin {

    private static final List<JavaPlugin> plugins = new ArrayList<>();

    private Server server;
    private File dataFolder;
    private ClassLoader classLoader;
    private Map<String, PluginCommand> commands;
    private FileConfiguration config;

    /**
     * Called by the server before onEnable: the data folder is plugins/<name>, and the commands
     * are those of plugin.yml.
     */
    public final void init(Server server, File dataFolder, ClassLoader classLoader, Map<String, PluginCommand> commands) {
        this.server = server;
        this.dataFolder = dataFolder;
        this.classLoader = classLoader;
        this.commands = commands;
        plugins.add(this);
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Server getServer() {
        return server;
    }

    /**
     * Null when plugin.yml does not declare the command.
     */
    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    /**
     * Read once: the data folder's config.yml, with the jar's config.yml as defaults.
     */
    @Override
    public FileConfiguration getConfig() {
        if (config == null) {
            FileConfiguration defaults = new FileConfiguration(classLoader.getResourceAsStream("config.yml"), null);
            File file = new File(dataFolder, "config.yml");
            try {
                config = new FileConfiguration(file.exists() ? new FileInputStream(file) : null, defaults);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return config;
    }

    /**
     * Copies the jar's config.yml into the data folder when the folder has none.
     */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) {
            return;
        }
        try (InputStream in = classLoader.getResourceAsStream("config.yml")) {
            if (in == null) {
                throw new IllegalArgumentException("The jar holds no config.yml");
            }
            Files.createDirectories(dataFolder.toPath());
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The loaded plugin of that main class.
     */
    public static <T extends JavaPlugin> T getPlugin(Class<T> clazz) {
        for (JavaPlugin plugin : plugins) {
            if (clazz.isInstance(plugin)) {
                return clazz.cast(plugin);
            }
        }
        throw new IllegalArgumentException(clazz.getName() + " is not a loaded plugin");
    }
}
