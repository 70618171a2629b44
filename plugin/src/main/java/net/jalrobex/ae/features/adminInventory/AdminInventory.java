/*
 * Builds a paged six-row admin chest that lists the enchantments, one item per enchantment, and
 * tracks which chest each player has open. openFor sorts the enchantment names and can filter them
 * by a lowercased search term. It then fills up to 45 slots for the requested page and adds the
 * navigation, close and search buttons in the bottom row. The page is stored in
 * AdminClickEvent.currPage and the chest in inventoryMap, both keyed by the player's UUID. The
 * close handler removes the map entry only when the closed chest is the stored one.
 */
package net.jalrobex.ae.features.adminInventory;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import lombok.Getter;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.globallisteners.listeners.AdminClickEvent;
import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class AdminInventory implements Listener {

    /**
     * 45 slots are the first five rows of the 54-slot chest; the sixth row, slots 45 to 53, holds
     * the control buttons.
     */
    private static final int ENCHANTS_PER_PAGE = 45;
    @Getter
    private static final Map<UUID, Inventory> inventoryMap = new HashMap<>();

    public static void openFor(final Player who, final int inPage) {
        openFor(who, inPage, null);
    }
    public static void openFor(final Player who, int inPage, String searchFor) {

        LinkedList<String> enchants = AEnchants.getEnchants();
        Collections.sort(enchants);

        // Callers pass a 1-based page, and it is turned into a 0-based one here; page 0 or below
        // returns without opening anything.
        if (--inPage < 0) return;

        // For example, 100 enchantments give 100/45 ≈ 2.22, so 0-based page 2 (page 3) passes and
        // 0-based page 3 is rejected. The check runs on the list before any search filtering.
        double rows = enchants.size() / (double) ENCHANTS_PER_PAGE;

        if (rows < inPage) {
            who.sendMessage(ColorUtils.format("&cPage not found."));
            return;
        }

        if (searchFor != null) {
            final String lowerCase = searchFor.toLowerCase(Locale.ROOT);
            // Only names that contain the lowercased term stay, and the names are compared exactly
            // as they are stored.
            enchants.removeIf(name -> !name.contains(lowerCase));
        }

        AdminClickEvent.currPage.put(who.getUniqueId(), inPage+1);

        // This is the first list index of the page; for example, 0-based page 2 starts at index
        // 90.
        int adjustedPage = inPage * ENCHANTS_PER_PAGE;
        int i = 0;
        Inventory inventory = Bukkit.createInventory(new AdminInvHolder(), 9*6, AManager.color("&6AE&a Admin (" + (inPage+1) + ")"));

        // The loop stops at the end of the page or the end of the list, whichever comes first.
        for (int index = adjustedPage; index < ENCHANTS_PER_PAGE * (inPage + 1) && enchants.size() > index; index++) {
            try {
                AdvancedEnchantment enchant = AEnchants.matchEnchant(enchants.get(index));

                // A disabled enchantment is skipped without taking an entry from the next page, so
                // the page shows fewer than 45 items.
                if (!enchant.isEnabled()) continue;


                ItemBuilder builder = new ItemBuilder(enchant.getGroup().getItem());

                builder.setName(ColorUtils.format("&7Enchantment &6" + StringUtils.capitalize(MCI.color(enchant.getDisplay()))));
                builder.setCustomModelData(YamlFile.CONFIG.getInt("enchanter-books.custom-model-data",0));

                for (String s : String.valueOf(enchant.getDescription()).split("\n")) {
                    builder.addLoreLine(AManager.color("&e&lx &7" + s));
                }
                builder.setName(AManager.color("&7Enchantment &6" + StringUtils.capitalize(MCI.color(enchant.getDisplay()))));

                builder.addLoreLine("");

                builder.addLoreLine(AManager.color("&6&lx &7Enchant Type: &e" + String.join(", ", enchant.getTypes())));
                builder.addLoreLine(AManager.color("&6&lx &7Applies to: &e" + enchant.getAppliesTo()));
                builder.addLoreLine(AManager.color("&6&lx &7Levels: &e" + enchant.getLevelList().size()));
                builder.addLoreLine(" ");
                builder.addLoreLine(AManager.color("&8>> &6Click &7to &eAccess Books"));
                // Build item
                ItemStack item = builder.toItemStack();
                // The item is tagged with the enchantment's path under the key aEnchant, so the
                // item alone identifies its enchantment.
                item = NBTapi.addNBTTag("aEnchant", enchant.getPath(), item);
                inventory.addItem(item);
                // i counts only the items actually added, so disabled or failing entries do not
                // stop the empty-page marker below.
                i++;
            } catch (final Exception e) {
                // A failing enchantment is logged and skipped, and the remaining entries still
                // load.
                e.printStackTrace();
                Core.getInstance().getLogger().info("Failed to load enchant " + enchants.get(index) + " for ae admin");
            }
        }
        if (i == 0) {
            // Slot 22 sits in the middle of the third row, inside the listing area.
            inventory.setItem(22, new ItemBuilder(AManager.matchMaterial("BARRIER", 1, 0))
                                .setName(AManager.color("&cNo enchants found!")).toItemStack());
        }

        // The previous-page button appears only after the first page.
        if (inPage != 0) inventory.setItem(48, new ItemBuilder(AManager.matchMaterial("BOOK", 1, 0))
                .setName(AManager.color("&8§ &6Previous Page")).toItemStack());
        // The anvil's stack size is the 1-based page number, so the item count shows the current
        // page.
        inventory.setItem(49, new ItemBuilder(Material.ANVIL, (inPage+1))
                .setName(AManager.color("&6Close the page.")).toItemStack());
        // Uses the filtered list size
        if (enchants.size() / (double) ENCHANTS_PER_PAGE >= inPage + 1) inventory.setItem(50, new ItemBuilder(AManager.matchMaterial("BOOK", 1, 0))
                .setName(AManager.color("&8>> &6Next Page")).toItemStack());
        
        inventory.setItem(52, new ItemBuilder(AManager.matchMaterial("NAME_TAG",1, 0))
                .setName(AManager.color("&6Search for Enchantment")).toItemStack());
        // The chest is stored before it opens so that onInventoryClose can match this exact
        // instance; opening again replaces the earlier entry.
        inventoryMap.put(who.getUniqueId(), inventory);

        who.openInventory(inventory);
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent e) {
        Player p = (Player) e.getPlayer();

        // Closing any other inventory leaves the stored entry in place.
        if (!e.getInventory().equals(inventoryMap.get(p.getUniqueId())))
            return;

        inventoryMap.remove(p.getUniqueId());
    }

    /**
     * Marker holder that tags the admin chest; its getInventory returns null.
     */
    public static class AdminInvHolder implements InventoryHolder {

        @NotNull
        @Override
        public Inventory getInventory() {
            return null;
        }
    }
}
