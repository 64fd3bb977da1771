/*
 * Runs /kick as a three-menu flow: the sender picks a reason and a silent mode in chest menus,
 * then clicks the execute item to kick the target. onCommand builds a KickGUI for the sender and
 * stores it in kickGUIs. onInventoryClick finds that sender's KickGUI and routes each click by the
 * view title to the kick, reasons or silent menu. A kick is either broadcast to everyone or, when
 * silent, messaged only to players in silentNotifyPlayers. The join and quit handlers keep both
 * maps in step with who is online, and clicks are only handled if the class is also registered as
 * a listener.
 */
package com.drabenia.npunish.commands;

import com.drabenia.npunish.utils.VersionChecker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

public class KickCommand implements CommandExecutor, Listener {

    private static final String KICK_PERMISSION = "npunish.kick";
    /**
     * Checked only when a player joins, so a player who gains this permission while online gets no
     * silent notices until they rejoin.
     */
    private static final String SILENT_NOTIFY_PERMISSION = "nPunish.silent.kick.notify";
    private Plugin plugin;
    /**
     * Holds one menu state per sender. A new /kick replaces the earlier entry, so any reason or
     * silent choice made before is lost.
     */
    private Map<Player, KickGUI> kickGUIs = new HashMap<>();

    /**
     * Only the keys are used, as the set of silent-notice recipients. The value is always 0 and is
     * never read.
     */
    private final Map<Player, Integer> silentNotifyPlayers = new HashMap<>();
    /**
     * Captured once in the constructor and read only by formatKickMessage. Every other config
     * lookup calls plugin.getConfig() again.
     */
    private FileConfiguration config;
    public KickCommand(Plugin plugin) {
        this.plugin = plugin;
        config = plugin.getConfig();
    }
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        Player player = e.getPlayer();


        if (player.hasPermission(SILENT_NOTIFY_PERMISSION)) {
            silentNotifyPlayers.put(player, 0);
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent e) {
        Player player = e.getPlayer();

        // Removing on quit keeps silent notices going only to online players, and drops the
        // player's kick menu state.
        silentNotifyPlayers.remove(player);
        kickGUIs.remove(player);
    }
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console senders are refused because the flow depends on opening an inventory for the
        // sender.
        if (sender instanceof Player) {
            Player player = (Player) sender;

            if (!player.hasPermission(KICK_PERMISSION)) {
                player.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
                return true;
            }

            if (args.length == 0) {
                player.sendMessage(ChatColor.RED + "Usage: /kick <player>");
                return true;
            }

            String playerName = args[0];
            // A null result means no online player matched the name, so offline players cannot be
            // kicked.
            Player target = Bukkit.getPlayer(playerName);
            if (target == null) {
                player.sendMessage(ChatColor.RED + "Player not found: " + playerName);
                return true;
            }

            // The target Player is fixed here. Later clicks kick this same object, whatever
            // happens to the name afterwards.
            KickGUI kickGUI = new KickGUI(player, target);
            kickGUIs.put(player, kickGUI); // Store the KickGUI object for the player
            kickGUI.openKickGUI();
            return true;
        } else {
            sender.sendMessage(ChatColor.RED + "This command can only be run by a player.");
            return true;
        }
    }
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        Player player = (Player) event.getWhoClicked();
        ItemStack clickedItem = event.getCurrentItem();

        // Clicks on empty slots or air end here, before any menu logic runs.
        if (clickedItem == null || clickedItem.getType() == Material.AIR) {

            return;
        }

        Inventory clickedInventory = event.getClickedInventory();

        if (clickedInventory == null) {

            return;
        }




        // Players who never ran /kick, or whose entry was cleared on quit, have no state here, and
        // their clicks are ignored.
        KickGUI kickGUI = kickGUIs.get(player);

        if (kickGUI == null) {

            return;
        }


        // Menus are recognised only by view title, so these strings must stay identical to the
        // titles passed to createInventory in the three open methods.
        String inventoryTitle = event.getView().getTitle();

        if (inventoryTitle.equals(ChatColor.GREEN + "Kick GUI")) {
            // Cancelling the click stops the sender from taking the menu's items into their own
            // inventory.
            event.setCancelled(true);


            if (clickedItem.getType() == Material.FEATHER) {

                kickGUI.openReasonsGUI();
            } else if (clickedItem.getType() == Material.ARROW) {

                player.closeInventory();
            } else if (clickedItem.getType() == Material.REDSTONE_BLOCK) {


                // The reason stays null until the sender picks one in the Reasons GUI, and that
                // case falls through to the error message below.
                String selectedReason = kickGUI.getSelectedReason();
                Player target = kickGUI.getTarget();
                if (selectedReason != null && target != null) {
                    // Colour-stripped text for the chat notices. The kick screen is built from the
                    // stored reason through formatKickMessage.
                    String kickReason = ChatColor.stripColor(selectedReason);
                    target.kickPlayer(formatKickMessage(kickGUI.getSelectedReason(), kickGUI.getTarget(), player));
                    // The colour from display-name-color is applied only in the plain-name
                    // broadcast at the end of this branch.
                    String nameColor = plugin.getConfig().getString("display-name-color");
                    String translatedNameColor = ChatColor.translateAlternateColorCodes('&', nameColor);
                    // In silent mode no broadcast is sent; each tracked notify player gets a
                    // private message instead.
                    if (kickGUI.isSilentEnabled()) {


                        for (Player notifyPlayer : silentNotifyPlayers.keySet()) {

                                // The prefix is read again for each recipient. When it is absent,
                                // the fallback uses a fixed "[Silent]" tag and always shows the
                                // display name.
                                String silentPrefix = plugin.getConfig().getString("messages.silentPrefix");
                                if (silentPrefix != null) {
                                    String silent = ChatColor.translateAlternateColorCodes('&', silentPrefix);
                                    // display-name chooses between the sender's display name and
                                    // their plain account name in the notice.
                                    if (plugin.getConfig().getBoolean("display-name")) {


                                        notifyPlayer.sendMessage(silent + " " + player.getDisplayName() + ChatColor.DARK_RED + " kicked " + ChatColor.RED + target.getName() + ChatColor.DARK_RED + " for " + ChatColor.RED + kickReason);
                                    } else {

                                        notifyPlayer.sendMessage(silent + " " + player.getName() + ChatColor.DARK_RED + " kicked " + ChatColor.RED + target.getName() + ChatColor.DARK_RED + " for " + ChatColor.RED + kickReason);
                                    }
                                } else {

                                    notifyPlayer.sendMessage(ChatColor.DARK_RED + "[Silent]" + " " + player.getDisplayName() + ChatColor.DARK_RED + " kicked " + ChatColor.RED + target.getName() + ChatColor.DARK_RED + " for " + ChatColor.RED + kickReason);
                                }

                        }
                    } else if (plugin.getConfig().getBoolean("display-name")) {

                        Bukkit.broadcastMessage(player.getDisplayName() + ChatColor.DARK_RED + " kicked " + ChatColor.RED + target.getName() + ChatColor.DARK_RED + " for " + ChatColor.RED + kickReason);
                    } else {

                        Bukkit.broadcastMessage(translatedNameColor + player.getName() + ChatColor.DARK_RED + " Kicked " + ChatColor.RED + target.getName() + ChatColor.DARK_RED + " for " + ChatColor.RED + kickReason);
                    }
                } else {
                    // Selected reason or target is null, send an error message to the player
                    player.sendMessage(ChatColor.RED + "Please select a reason before executing the kick.");
                }

                // The menu is closed after the attempt, whether it succeeded or stopped on the
                // missing-reason error.
                player.closeInventory();
            } else if (clickedItem.getType() == Material.GOLDEN_APPLE || clickedItem.getType() == Material.ENCHANTED_GOLDEN_APPLE) {

                // Both apple types open the silent chooser, because the item shown depends on the
                // current silent state and the server's materials.
                kickGUI.openSilentGUI();
            }
        } else if (inventoryTitle.equals(ChatColor.GREEN + "Reasons GUI")) {
            event.setCancelled(true);
            if (clickedItem.getType() == Material.FEATHER) {

                // createReasonItem prefixes the configured text with yellow, so stripping the
                // colour gets back the text from kick.reasons, without its colour codes.
                String selectedReason = ChatColor.stripColor(clickedItem.getItemMeta().getDisplayName());

                kickGUI.setSelectedReason(selectedReason);

                player.closeInventory();
                // Reopening the kick menu rebuilds it, so the feather now shows the chosen reason.
                kickGUI.openKickGUI();
            } else if (clickedItem.getType() == Material.ARROW) {

                player.closeInventory();
                kickGUI.openKickGUI();
            }
        } else if (inventoryTitle.equals(ChatColor.GREEN + "Silent GUI")) {
            event.setCancelled(true);


            // Clicks on any other item leave the flag unchanged but still return the sender to the
            // kick menu.
            if (clickedItem.getType() == Material.MAGMA_CREAM) {

                kickGUI.setSilentEnabled(true);
            } else if (clickedItem.getType() == Material.SLIME_BALL) {

                kickGUI.setSilentEnabled(false);
            }

            player.closeInventory();
            kickGUI.openKickGUI();
        }
    }

    /**
     * Builds the disconnect screen. A missing website key turns into the text "null", through
     * string concatenation. For reason "Spam" and executor Alex, the result is the title, a blank
     * line, then the Reason, Kicked By and Website lines.
     */
    private String formatKickMessage(String reason, Player target, Player executor) {
        String website = config.getString("website");

        String title = ChatColor.RED + "You have been kicked!";
        String subtitle = "\n" + ChatColor.YELLOW + "Reason: " + ChatColor.WHITE + reason
                + "\n" + ChatColor.YELLOW + "Kicked By: " + ChatColor.WHITE + executor.getName()
                + "\n" + ChatColor.YELLOW + "Website: " + ChatColor.WHITE + website;
        // The subtitle already starts with a line break, so joining with another one leaves an
        // empty line under the title.
        return title + "\n" + subtitle;
    }
    /**
     * Holds one sender's kick in progress, namely the target, the chosen reason and the silent
     * flag, and builds the three menus. A new instance starts with no reason and silent mode off.
     */
    private class KickGUI {
        private Player sender;
        private Player target;
        private String selectedReason;
        private boolean silentEnabled;

        public KickGUI(Player sender, Player target) {
            this.sender = sender;
            this.target = target;
            this.selectedReason = null;
            this.silentEnabled = false;
        }

        public Player getSender() {
            return sender;
        }

        public Player getTarget() {
            return target;
        }

        public String getSelectedReason() {
            return selectedReason;
        }

        public void setSelectedReason(String selectedReason) {
            this.selectedReason = selectedReason;
        }

        public boolean isSilentEnabled() {
            return silentEnabled;
        }

        public void setSilentEnabled(boolean silentEnabled) {
            this.silentEnabled = silentEnabled;
        }

        public void openKickGUI() {

            // The 27-slot layout puts the target at slot 4, the reason feather at 10, the silent
            // toggle at 13, back at 16 and execute at 22. The click handler matches on these
            // materials, not on slot numbers.
            Inventory gui = Bukkit.createInventory(null, 9 * 3, ChatColor.GREEN + "Kick GUI"); // 3 rows

            // Set the head item
            ItemStack headItem = new ItemStack(Material.BOOK, 1);
            ItemMeta headMeta = headItem.getItemMeta();
            headMeta.setDisplayName(ChatColor.YELLOW + target.getName());
            headItem.setItemMeta(headMeta);
            gui.setItem(4, headItem); // Set the head item in the middle of the first row

            // Set the reasons item
            ItemStack reasonItem = new ItemStack(Material.FEATHER, 1);
            ItemMeta reasonMeta = reasonItem.getItemMeta();
            if (selectedReason != null) {
                reasonMeta.setDisplayName(ChatColor.YELLOW + selectedReason);
            } else {
                reasonMeta.setDisplayName(ChatColor.YELLOW + "Reasons");
            }
            reasonItem.setItemMeta(reasonMeta);
            gui.setItem(10, reasonItem); // Set the reasons item in the second row, second slot

            // Set the silent item
            ItemStack silentItem;
            // When the enchanted apple is reported available, the item's type shows the silent
            // state. Otherwise a plain golden apple stands for both states, and only its name
            // shows which one is set.
            if (VersionChecker.isMaterialAvailable("ENCHANTED_GOLDEN_APPLE")) {
                silentItem = new ItemStack(silentEnabled ? Material.ENCHANTED_GOLDEN_APPLE : Material.GOLDEN_APPLE, 1);
            } else {
                silentItem = new ItemStack(Material.GOLDEN_APPLE, 1);
            }
            ItemMeta silentMeta = silentItem.getItemMeta();
            silentMeta.setDisplayName(ChatColor.YELLOW + "Silent: " + (silentEnabled ? ChatColor.GREEN + "Enabled" : ChatColor.RED + "Disabled"));
            silentItem.setItemMeta(silentMeta);
            gui.setItem(13, silentItem); // Set the silent item in the middle of the second row

            // Set the back button
            ItemStack backButton = new ItemStack(Material.ARROW, 1);
            ItemMeta backMeta = backButton.getItemMeta();
            backMeta.setDisplayName(ChatColor.YELLOW + "Back");
            backButton.setItemMeta(backMeta);
            gui.setItem(16, backButton); // Set the back button in the second row, second to last slot

            // Set the execute item
            ItemStack executeItem = new ItemStack(Material.REDSTONE_BLOCK, 1);
            ItemMeta executeMeta = executeItem.getItemMeta();
            executeMeta.setDisplayName(ChatColor.RED + "EXECUTE");
            executeItem.setItemMeta(executeMeta);
            gui.setItem(22, executeItem); // Set the execute item in the middle of the last row

            // Open the GUI for the sender
            sender.openInventory(gui);
        }

        /**
         * Every reason is a feather, which is the only material the Reasons GUI handler treats as
         * a choice.
         */
        private ItemStack createReasonItem(String reasonText) {
            ItemStack item = new ItemStack(Material.FEATHER, 1);
            ItemMeta meta = item.getItemMeta();
            meta.setDisplayName(ChatColor.YELLOW + reasonText);
            item.setItemMeta(meta);
            return item;
        }
        public void openReasonsGUI() {
            // A missing or non-numeric kick-gui-size makes parseInt throw. Bukkit also needs a
            // chest inventory size that is a multiple of 9.
            int guiSize = Integer.parseInt(plugin.getConfig().getString("kick-gui-size"));


            Inventory gui = Bukkit.createInventory(null, guiSize, ChatColor.GREEN + "Reasons GUI");


            List<String> reasons = plugin.getConfig().getStringList("kick.reasons");


            // Reason i goes to slot 10 + i, shifted past the skipped slots.
            int startingSlot = 10;


            // The while loop moves the slot past the first and last columns and raises
            // startingSlot as well, so every later reason stays shifted. Example: for i=7 the slot
            // is 17, which moves to 18 and then 19, and startingSlot becomes 12, so i=8 lands on
            // 20.
            for (int i = 0; i < reasons.size(); i++) {
                int slot = startingSlot + i;
                while ((slot + 1) % 9 == 0 || slot % 9 == 0) {
                    startingSlot++;
                    slot++;
                }

                // The last slot is kept for the back button, and reasons that don't fit are
                // dropped. With size 27, i=14 is pushed to slot 28 and the loop stops, so at most
                // 14 reasons are shown.
                if (slot >= guiSize - 1) {
                    break;
                }

                String reasonText = reasons.get(i);

                ItemStack reasonItem = createReasonItem(reasonText);


                // Slots in the first or last column stay empty. With size 27, reasons 0 to 6 fill
                // slots 10 to 16 and reasons 7 to 13 fill slots 19 to 25.
                if ((slot + 1) % 9 != 0 && slot % 9 != 0) {
                    gui.setItem(slot, reasonItem);
                }
            }


            // The back arrow goes in the last slot, so the bounds check passes for any positive
            // size. Clicking the arrow returns to the kick menu.
            int backSlot = guiSize - 1;
            if (backSlot >= 0 && backSlot < guiSize) {
                ItemStack backButton = new ItemStack(Material.ARROW, 1);
                ItemMeta backMeta = backButton.getItemMeta();
                backMeta.setDisplayName(ChatColor.YELLOW + "Back");
                backButton.setItemMeta(backMeta);
                gui.setItem(backSlot, backButton);
            }


            sender.openInventory(gui);
        }

        public void openSilentGUI() {
            // Enable is at slot 3 and disable at slot 5. Clicking either one, or anything else in
            // this menu, returns to the kick menu.
            Inventory gui = Bukkit.createInventory(null, 9, ChatColor.GREEN + "Silent GUI"); // 1 row

            // Set the enable item
            ItemStack enableItem = new ItemStack(Material.MAGMA_CREAM, 1);
            ItemMeta enableMeta = enableItem.getItemMeta();
            enableMeta.setDisplayName(ChatColor.GREEN + "Enable Silent Kick");
            enableItem.setItemMeta(enableMeta);
            gui.setItem(3, enableItem);

            // Set the disable item
            ItemStack disableItem = new ItemStack(Material.SLIME_BALL, 1);
            ItemMeta disableMeta = disableItem.getItemMeta();
            disableMeta.setDisplayName(ChatColor.RED + "Disable Silent Kick");
            disableItem.setItemMeta(disableMeta);
            gui.setItem(5, disableItem);

            // Open the GUI for the sender
            sender.openInventory(gui);
        }
    }

}
