/*
 * Shows a 27-slot menu of premade setups and acts on clicks in it. open builds one item per Setup
 * constant and tags each with the constant's name under premadeType. It puts an explanatory paper
 * in the last slot and records the inventory under the player's UUID in inventoryMap. onClick
 * reacts only when the view's top inventory is the one recorded for the clicking player. It either
 * shows the item's link or closes the menu and passes the tagged setup to DownloadSetup.init.
 * onInventoryClose drops the player's entry.
 */
package net.jalrobex.ae.handlers.netbackend;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import lombok.Getter;

import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

public class PremadeCommandHandler implements Listener {
    /**
     * An entry exists from open until the player closes that same inventory, and it is how both
     * handlers recognise the menu.
     */
    @Getter
    private static final Map<UUID, Inventory> inventoryMap = new HashMap<>();

    private static String c(String s) {
        return ColorUtils.format(s);
    }


    public static void onClick(InventoryClickEvent event) {
        if (event.getCurrentItem() == null) return;
        if (event.getCurrentItem().getType().equals(Material.AIR)) return;
        if (event.getClickedInventory() == null) return;
        Player player = (Player) event.getWhoClicked();
        UUID uuid = player.getUniqueId();
        // check if inventory is this one
        if (!event.getView().getTopInventory().equals(inventoryMap.get(uuid))) return;
        // Clicks in the player's own lower inventory return here uncancelled, so items there can
        // still be moved.
        if (!event.getClickedInventory().equals(player.getOpenInventory().getTopInventory())) return;
        // Cancelling before the tag checks stops every menu item, including the untagged paper,
        // from being taken.
        event.setCancelled(true);
        ItemStack currentItem = event.getCurrentItem();
        // The paper in slot 26 has no premadeType tag, so clicking it ends here.
        if (!NBTapi.contains("premadeType", currentItem)) return;
        // Items built by open carry no link tag, so for them this branch is skipped.
        if (NBTapi.contains("link", currentItem)) {
            String link = NBTapi.get("link", currentItem);
            player.sendMessage("§aVisit this premade setup here:");
            player.sendMessage("§e" + link);
            player.closeInventory();
            return;
        }
        // valueOf throws IllegalArgumentException for a name that is not a Setup constant; open
        // writes setup.name(), so its items always parse.
        Setup setup = Setup.valueOf(NBTapi.get("premadeType", currentItem));
        // Closing the menu before the download lets onInventoryClose remove the map entry.
        player.closeInventory();
        // For DEFAULT this deletes every entry in the data folder; init moves itself off the main
        // thread.
        DownloadSetup.init(setup);
    }

    public static void open(Player player) {
        Inventory inventory = Bukkit.createInventory(new PremadeInvHolder(), 27, c("AE &oPremade Setups"));
        for (Setup setup : Setup.values()) {
            // Each current Setup constant has a case below; a new constant without one would leave
            // item null and fail at toItemStack.
            ItemBuilder item = null;
            switch (setup) {
                case DEFAULT:
                    item = new ItemBuilder(Material.BEACON);
                    item.setName(MCI.color("&a200+ Advanced Custom Enchantments"));
                    item.addLoreLine(MCI.color("&8Enchantment Pack #1"));
                    item.addLoreLine(MCI.color(""));
                    item.addLoreLine(MCI.color("&aPack Contains:"));
                    item.addLoreLine(MCI.color(" &8- &f200+ Most Advanced Enchants Ever"));
                    item.addLoreLine(MCI.color(" &8- &fComes by default with the plugin"));
                    item.addLoreLine(MCI.color(" &8- &fMix of Vanilla-Like enchantments and"));
                    item.addLoreLine(MCI.color(" &fincredibly crafted most advanced enchantments ever "
                    ));
                    item.addLoreLine(MCI.color(""));
                    item.addLoreLine(MCI.color("&a(!)&f Click to &adownload&f this setup."));
                    item.addLoreLine(MCI
                            .color("&a&nWARNING&e: &fYour current files will be overriden."));
                    break;
                case COSMICPVP:
                    item = new ItemBuilder(Material.DIAMOND_SWORD);
                    item.setName(MCI.color("&d200+ PvP/Action Custom Enchantments"));
                    item.addLoreLine(MCI.color("&8Enchantment Pack #2"));
                    item.addLoreLine(MCI.color("&7Inspired by CosmicPvP enchantments"));
                    item.addLoreLine(MCI.color(""));
                    item.addLoreLine(MCI.color("&dPack Contains:"));
                    item.addLoreLine(MCI.color(" &8- &f200+ PvP-Oriented enchants"));
                    item.addLoreLine(MCI.color(" &8- &f27 God Kits"));
                    item.addLoreLine(MCI.color(" &8- &f7 Premade Armor Sets"));
                    item.addLoreLine(MCI.color(" &8- &f5 Premade Custom Weapons"));
                    item.addLoreLine(MCI.color(""));
                    item.addLoreLine(MCI.color("&d(!)&f Click to &ddownload&f this setup."));
                    item.addLoreLine(MCI
                            .color("&d&nWARNING&b: &fYour current files will be overriden."));
                    break;
                case VANILLA:
                    item = new ItemBuilder(Material.ENCHANTING_TABLE);
                    item.setName(MCI.color("&a60+ Pure Vanilla Enchantments"));
                    item.addLoreLine(MCI.color("&8Enchantment Pack #3"));
                    item.addLoreLine(MCI.color("&7Enhanced vanilla experience"));
                    item.addLoreLine(MCI.color(""));
                    item.addLoreLine(MCI.color("&aPack Features:"));
                    item.addLoreLine(MCI.color(" &8- &fNo complicated systems"));
                    item.addLoreLine(MCI.color(" &8- &fVanilla XP system compatible"));
                    item.addLoreLine(MCI.color(" &8- &fIntegrated with enchant table,"));
                    item.addLoreLine(MCI.color(" &fvillagers & world loot"));
                    item.addLoreLine(MCI.color(" &8- &fPerfect for Vanilla+ servers"));
                    item.addLoreLine(MCI.color(""));
                    item.addLoreLine(MCI.color("&a(!)&f Click to &adownload&f this setup."));
                    item.addLoreLine(MCI
                            .color("&a&nWARNING&b: &fYour current files will be overriden."));
                    break;
            }

            // addItem fills the first empty slots in declaration order, so DEFAULT, VANILLA and
            // COSMICPVP land in slots 0, 1 and 2. The tag value is what onClick parses back with
            // valueOf.
            inventory.addItem(NBTapi.addNBTTag("premadeType", setup.name(), item.toItemStack()));
        }
        ItemStack paper = new ItemStack(Material.PAPER);
        ItemMeta meta = paper.getItemMeta();
        meta.setDisplayName(c("&aWhat are premade setups?"));
        meta.setLore(Arrays.asList(
                c("§8>> &7Setups are already premade configurations"),
                c("&7for the plugin. Comes with customized config,"),
                c("&7tinkerer configuration and enchantments."),
                c("&aHow can I submit one?"), c("§8>> &7You can submit one by contacting Tevrin"),
                c("&7on SpigotMC with fully configured config.yml,"),
                c("&7tinkerer.yml as well as unique enchantments.yml")));
        paper.setItemMeta(meta);

        // Index 26 is the last slot of the 27-slot menu, clear of the setup items in the first
        // slots.
        inventory.setItem(26, paper);
        // Recording this exact instance is what lets the click and close handlers find the menu;
        // opening it again replaces the earlier entry.
        inventoryMap.put(player.getUniqueId(), inventory);
        player.openInventory(inventory);
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        Player player = (Player) event.getPlayer();
        // Only closing the recorded menu removes the entry; closing any other inventory leaves it.
        if (!event.getInventory().equals(inventoryMap.get(player.getUniqueId()))) return;
        inventoryMap.remove(player.getUniqueId());
    }

    /**
     * The menu is found through inventoryMap rather than this holder, whose getInventory returns
     * null.
     */
    private static class PremadeInvHolder implements InventoryHolder {
        @NotNull
        @Override
        public Inventory getInventory() {
            return null;
        }
    }
}
