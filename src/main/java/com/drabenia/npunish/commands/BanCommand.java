/*
 * Drives a chest-menu ban flow. /ban opens a session for the player who ran it, and clicks in the
 * three menus that session builds fill in a reason and a duration before both are handed to
 * BanHandler. onCommand creates a BanGUI and stores it in banGUIs under the issuing player.
 * onInventoryClick looks up that session and routes each click by inventory title and by the
 * clicked item's material. Menu titles and item materials are the shared protocol between the menu
 * builders and the click handler, so changing one side requires changing the other.
 */
package com.drabenia.npunish.commands;

import com.drabenia.npunish.nPunish;
import com.drabenia.npunish.utils.BanHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

public class BanCommand implements Listener, CommandExecutor {

    /**
     * A new BanHandler of its own, built in the constructor; every ban confirmed through these
     * menus goes through it.
     */
    private BanHandler banHandler;
    /**
     * Holds the nPunish instance passed to the constructor; the menus use it to read their size
     * and entry lists from the config.
     */
    private Plugin plugin;

    /**
     * Holds one session per player, so a second /ban by the same player replaces the earlier
     * session and its selections. executeBan removes the entry after a ban, and clicks from a
     * player with no entry are ignored.
     */
    public Map<Player, BanGUI> banGUIs = new HashMap<>();

    public BanCommand(nPunish plugin) {
        this.plugin = plugin;
        banHandler = new BanHandler();
    }

    /**
     * The display name is the config text with a yellow prefix; the click handler strips colors to
     * get the plain text back, so the prefix must stay a color code.
     */
    private ItemStack createReasonItem(String reasonText) {
        ItemStack item = new ItemStack(Material.FEATHER, 1);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.YELLOW + reasonText);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Built the same way as createReasonItem; the compass material is what the duration menu's
     * click branch matches on.
     */
    private ItemStack createDurationItem(String durationText) {
        ItemStack item = new ItemStack(Material.COMPASS, 1);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.YELLOW + durationText);
        item.setItemMeta(meta);
        return item;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Non-player senders get false, which makes Bukkit send the command's usage message.
        if (sender instanceof Player player) {
            if (args.length == 0) {
                player.sendMessage(ChatColor.RED + "Usage: /ban <player>");
                return true;
            }

            String playerName = args[0];
            // Only online players can be targeted; any other name ends here with a not-found
            // message.
            Player target = Bukkit.getPlayer(playerName);

            if (target == null) {
                player.sendMessage(ChatColor.RED + "Player not found: " + playerName);
                return true;
            }

            // Both selections start null, so the first menu shows the placeholder labels.
            BanGUI banGUI = new BanGUI(player, target);
            banGUIs.put(player, banGUI);
            banGUI.openBanGUI();

            return true;
        }

        return false;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        Player player = (Player) event.getWhoClicked();
        ItemStack clickedItem = event.getCurrentItem();
        String inventoryTitle = event.getView().getTitle();
        // The session lookup runs before the title checks, so clicks from players without a
        // session return early and leave unrelated inventories alone.
        BanGUI banGUI = banGUIs.get(player);

        if (banGUI == null) {
            return;
        }

        // Each title must exactly match the string, color code included, that openBanGUI,
        // openReasonsGUI or openDurationGUI passes to createInventory.
        if (inventoryTitle.equals(ChatColor.GREEN + "Ban GUI")) {
            event.setCancelled(true); // Prevent items from being moved
            // An empty slot gives a null item; the event is cancelled before this check, so such
            // clicks are still blocked.
            if (clickedItem == null) {
                return;
            }

            // Clicking the feather reopens the reason list even after a reason is chosen, so the
            // choice can be changed.
            if (clickedItem.getType() == Material.FEATHER) {
                banGUI.openReasonsGUI();
            } else if (clickedItem.getType() == Material.COMPASS) {
                banGUI.openDurationGUI();
            } else if (clickedItem.getType() == Material.REDSTONE_BLOCK) {
                // executeBan removes the session itself once the ban goes through
                banGUI.executeBan();
            }
        } else if (inventoryTitle.equals(ChatColor.GREEN + "Reasons GUI")) {
            event.setCancelled(true); // Prevent items from being moved
            if (clickedItem == null) {
                return;
            }

            if (clickedItem.getType() == Material.FEATHER) {
                ItemMeta itemMeta = clickedItem.getItemMeta();
                // stripColor removes the yellow prefix added by createReasonItem, so the stored
                // reason equals the config entry; for example, a yellow "Cheating" is stored as
                // "Cheating".
                String selectedReason = ChatColor.stripColor(itemMeta.getDisplayName());
                banGUI.setSelectedReason(selectedReason);
                banGUI.openBanGUI();
            } else if (clickedItem.getType() == Material.ARROW) {
                // The back arrow returns to the main menu and keeps the current selections.
                banGUI.openBanGUI();
            }
        } else if (inventoryTitle.equals(ChatColor.DARK_RED + "Select the Ban Duration")) {
            event.setCancelled(true); // Prevent items from being moved
            if (clickedItem == null) {
                return;
            }

            if (clickedItem.getType() == Material.COMPASS) {
                ItemMeta itemMeta = clickedItem.getItemMeta();
                // Stripped the same way as reasons; the plain config string is later passed
                // unchanged to BanHandler.
                String selectedDuration = ChatColor.stripColor(itemMeta.getDisplayName());
                banGUI.setSelectedDuration(selectedDuration);
                banGUI.openBanGUI();
            } else if (clickedItem.getType() == Material.ARROW) {
                banGUI.openBanGUI();
            }
        }
    }

    /**
     * An inner class, so it can reach the enclosing command's plugin, banHandler and banGUIs; it
     * holds one sender's ban in progress.
     */
    public class BanGUI {

        private Player sender;
        private Player target;
        private String selectedReason;
        private String selectedDuration;

        public BanGUI(Player sender, Player target) {
            this.sender = sender;
            this.target = target;
            this.selectedReason = null;
            this.selectedDuration = null;
        }

        public String getSelectedDuration() {
            return selectedDuration;
        }

        public String getSelectedReason() {
            return selectedReason;
        }

        public Player getTarget() {
            return target;
        }

        public void setSelectedReason(String selectedReason) {
            this.selectedReason = selectedReason;
        }

        public void setSelectedDuration(String selectedDuration) {
            this.selectedDuration = selectedDuration;
        }

        public void openBanGUI() {
            // Rebuilt on every call so the feather and compass labels show the current selections;
            // the menu has a fixed 27 slots (three rows).
            Inventory gui = Bukkit.createInventory(null, 27, ChatColor.GREEN + "Ban GUI");

            ItemStack headItem = new ItemStack(Material.BOOK, 1);
            ItemMeta headMeta = headItem.getItemMeta();
            headMeta.setDisplayName(ChatColor.YELLOW + target.getName());
            headItem.setItemMeta(headMeta);
            gui.setItem(4, headItem);

            ItemStack reasonItem = new ItemStack(Material.FEATHER, 1);
            ItemMeta reasonMeta = reasonItem.getItemMeta();
            if (selectedReason != null) {
                reasonMeta.setDisplayName(ChatColor.YELLOW + selectedReason);
            } else {
                reasonMeta.setDisplayName(ChatColor.YELLOW + "Reasons");
            }
            reasonItem.setItemMeta(reasonMeta);
            // Slots 10, 13 and 22 hold the materials the click handler matches on; the book in
            // slot 4 shows the target's name and has no click action.
            gui.setItem(10, reasonItem);

            ItemStack durationItem = new ItemStack(Material.COMPASS, 1);
            ItemMeta durationMeta = durationItem.getItemMeta();
            if (selectedDuration != null) {
                durationMeta.setDisplayName(ChatColor.YELLOW + selectedDuration);
            } else {
                durationMeta.setDisplayName(ChatColor.YELLOW + "Duration");
            }
            durationItem.setItemMeta(durationMeta);
            gui.setItem(13, durationItem);

            ItemStack backButton = new ItemStack(Material.ARROW, 1);
            ItemMeta backMeta = backButton.getItemMeta();
            backMeta.setDisplayName(ChatColor.YELLOW + "Back");
            backButton.setItemMeta(backMeta);
            gui.setItem(16, backButton);

            ItemStack executeItem = new ItemStack(Material.REDSTONE_BLOCK, 1);
            ItemMeta executeMeta = executeItem.getItemMeta();
            executeMeta.setDisplayName(ChatColor.RED + "EXECUTE");
            executeItem.setItemMeta(executeMeta);
            gui.setItem(22, executeItem);

            sender.openInventory(gui);
        }

        public void openReasonsGUI() {
            // The size is read as a string from the kick-gui-size key. A missing or non-numeric
            // value makes parseInt throw NumberFormatException, and Bukkit rejects chest sizes
            // that are not a multiple of 9.
            int guiSize = Integer.parseInt(plugin.getConfig().getString("kick-gui-size"));
            Inventory gui = Bukkit.createInventory(null, guiSize, ChatColor.GREEN + "Reasons GUI");

            List<String> reasons = plugin.getConfig().getStringList("ban.reasons");
            // The first entry goes in the second row, second column.
            int startingSlot = 10;

            for (int i = 0; i < reasons.size(); i++) {
                int slot = startingSlot + i;
                // The last slot is kept for the back button, so listing stops one slot short of
                // the end; with a size of 27, at most 15 entries fit.
                if (slot >= guiSize - 1) {
                    break;
                }

                String reasonText = reasons.get(i);
                ItemStack reasonItem = createReasonItem(reasonText);

                // When an entry lands in the rightmost column, the offset grows by one so the next
                // entry skips the leftmost column of the next row; with 27 slots, entries go to
                // slots 10 to 17, then 19 to 25.
                if ((slot + 1) % 9 == 0) {
                    gui.setItem(slot, reasonItem);
                    startingSlot++;
                } else {
                    gui.setItem(slot, reasonItem);
                }
            }

            ItemStack backButton = new ItemStack(Material.ARROW, 1);
            ItemMeta backMeta = backButton.getItemMeta();
            backMeta.setDisplayName(ChatColor.YELLOW + "Back");
            backButton.setItemMeta(backMeta);
            gui.setItem(guiSize - 1, backButton);

            sender.openInventory(gui);
        }

        public void openDurationGUI() {
            // Uses the same size key and slot layout as openReasonsGUI, and follows the same slot
            // arithmetic.
            int guiSize = Integer.parseInt(plugin.getConfig().getString("kick-gui-size"));
            Inventory gui = Bukkit.createInventory(null, guiSize, ChatColor.DARK_RED + "Select the Ban Duration");

            List<String> durations = plugin.getConfig().getStringList("ban.durations");
            int startingSlot = 10;

            for (int i = 0; i < durations.size(); i++) {
                int slot = startingSlot + i;
                if (slot >= guiSize - 1) {
                    break;
                }

                String durationText = durations.get(i);
                ItemStack durationItem = createDurationItem(durationText);

                if ((slot + 1) % 9 == 0) {
                    gui.setItem(slot, durationItem);
                    startingSlot++;
                } else {
                    gui.setItem(slot, durationItem);
                }
            }

            ItemStack backButton = new ItemStack(Material.ARROW, 1);
            ItemMeta backMeta = backButton.getItemMeta();
            backMeta.setDisplayName(ChatColor.YELLOW + "Back");
            backButton.setItemMeta(backMeta);
            gui.setItem(guiSize - 1, backButton);

            sender.openInventory(gui);
        }

        public void executeBan() {
            // A missing selection only produces a message; the session and the open menu stay, so
            // the player can finish choosing.
            if (selectedReason == null) {
                sender.sendMessage(ChatColor.RED + "Please select a reason.");
                return;
            }

            if (selectedDuration == null) {
                sender.sendMessage(ChatColor.RED + "Please select a duration.");
                return;
            }

            // The reason was already color-stripped when selected, so stripping it again leaves
            // plain text unchanged.
            String strippedReason = ChatColor.stripColor(selectedReason);
            banHandler.banPlayer(sender, target, strippedReason, selectedDuration);
            // Because the entry is removed after the call, later clicks from this player are
            // ignored until they run /ban again.
            banGUIs.remove(sender);
        }
    }

}
