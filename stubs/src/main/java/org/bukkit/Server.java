// Stand-in for a Minecraft server and the Bukkit API, not the real ones: it loads plugin jars,
// then plays the typed lines that the README lists on them and prints what a server would show.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class Server {

    private final File pluginsFolder;
    private final Consumer<String> out;
    private final PluginManager pluginManager = new PluginManager();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    /**
     * Online players by lower-case name.
     */
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final CommandSender console = message -> show("[to console] " + message);

    /**
     * Each plugin's data folder lies in pluginsFolder; every line the server shows goes to out.
     */
    public Server(File pluginsFolder, Consumer<String> out) {
        this.pluginsFolder = pluginsFolder;
        this.out = out;
        Bukkit.setServer(this);
    }

    /**
     * java -jar bukkit-stand-in.jar plugin.jar ... : loads each jar, then reads typed lines until
     * "stop" or the end of input.
     */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"), System.out::println);
        for (String jar : args) {
            URL url = new File(jar).toURI().toURL();
            server.load(new URLClassLoader(new URL[]{url}, Server.class.getClassLoader()));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && server.type(line)) {
            System.out.flush();
        }
        server.stop();
    }

    /**
     * Reads plugin.yml from the class loader, creates the main class and enables it.
     */
    public void load(ClassLoader classLoader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = classLoader.getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IllegalArgumentException("No plugin.yml");
            }
            description = new Yaml().load(in);
        }
        Map<String, PluginCommand> declared = new HashMap<>();
        Object commandList = description.get("commands");
        if (commandList instanceof Map<?, ?> map) {
            map.forEach((name, properties) -> declared.put(String.valueOf(name), new PluginCommand(
                    properties instanceof Map<?, ?> values && values.get("usage") != null ? String.valueOf(values.get("usage")) : null)));
        }
        commands.putAll(declared);
        String name = String.valueOf(description.get("name"));
        Class<?> main = Class.forName(String.valueOf(description.get("main")), true, classLoader);
        JavaPlugin plugin = (JavaPlugin) main.getDeclaredConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, name), classLoader, declared);
        plugins.add(plugin);
        plugin.onEnable();
    }

    /**
     * Plays one typed line; false for "stop".
     */
    public boolean type(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty()) {
            return true;
        } else if (words[0].equals("stop")) {
            return false;
        } else if (words[0].equals("join") && words.length > 1) {
            join(words[1], Arrays.copyOfRange(words, 2, words.length));
            return true;
        } else if (words[0].equals("quit") && words.length > 1) {
            Player player = getPlayer(words[1]);
            if (player != null) {
                quit(player);
            }
            return true;
        }
        CommandSender sender = words[0].equals("console") ? console : getPlayer(words[0]);
        if (sender == null || words.length < 2) {
            System.err.println("Not understood (is the player online?): " + line);
        } else if (words[1].startsWith("/")) {
            command(sender, words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
        } else if (words[1].equals("click") && words.length > 2 && sender instanceof Player player) {
            click(player, Integer.parseInt(words[2]));
        } else {
            System.err.println("Not understood: " + line);
        }
        return true;
    }

    private void join(String name, String... permissions) {
        Player player = new Player(this, name, permissions);
        PlayerLoginEvent login = pluginManager.callEvent(new PlayerLoginEvent(player));
        if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            show("[login refused " + name + "] " + login.getKickMessage());
            return;
        }
        players.put(name.toLowerCase(), player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    /**
     * The player is gone, then PlayerQuitEvent is called.
     */
    public void quit(Player player) {
        // The player is removed before the quit event here, so listeners no longer find them
        // online; on a real server, the player is still listed while PlayerQuitEvent runs.
        players.remove(player.getName().toLowerCase());
        player.closeInventory();
        pluginManager.callEvent(new PlayerQuitEvent(player));
    }

    private void command(CommandSender sender, String label, String[] args) {
        PluginCommand command = commands.get(label.toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        try {
            command.execute(sender, label, args);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void click(Player player, int slot) {
        InventoryView view = player.getOpenInventory();
        if (view == null) {
            System.err.println(player.getName() + " has no inventory open");
            return;
        }
        pluginManager.callEvent(new InventoryClickEvent(player, view, slot));
    }

    /**
     * Calls onDisable on every plugin.
     */
    public void stop() {
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
        }
    }

    /**
     * Only an exact name, in any case, is found here; Bukkit's getPlayer also matches an online
     * player whose name starts with the given text.
     */
    public Player getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    /**
     * The message becomes one "[broadcast]" line here; Bukkit's broadcastMessage sends it to each
     * permitted player and returns how many received it.
     */
    public void broadcastMessage(String message) {
        show("[broadcast] " + message);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * One line of what the server shows; a line break in a message is shown as "\n".
     */
    public void show(String line) {
        out.accept(line.replace("\n", "\\n"));
    }
}
