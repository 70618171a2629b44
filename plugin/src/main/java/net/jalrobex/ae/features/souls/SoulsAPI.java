/*
 * Static helpers that keep an item's soul count in the NBT tag "souls", mark soul-enabled items
 * with "souls-enabled", and keep a lore line made from the "souls.lore" template matching the
 * count. useSouls, addSouls and setSouls each write the new count first. They then rebuild the old
 * lore line from the previous count and swap it for the new one through AManager.replaceInList.
 */
package net.jalrobex.ae.features.souls;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.nbt.NBTapi;
import net.md_5.bungee.api.ChatColor;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

import static net.jalrobex.ae.impl.utils.configs.YamlFile.CONFIG;

public class SoulsAPI {
    public static boolean isSoulsEnabled() {
        // Souls are on unless the configuration turns them off.
        return CONFIG.getBoolean("souls.enabled", true);
    }


    @NotNull
    public static ItemStack enableSouls(ItemStack item) {
        // Both tags start at 0, and a lore line showing 0 is appended after any existing lore.
        ItemStack enabledItem = NBTapi.addNBTTag("souls", 0, NBTapi.addNBTTag("souls-enabled",0, item));
        List<String> lore = null;
        if (enabledItem.hasItemMeta()) {
            lore = enabledItem.getItemMeta().hasLore() ? enabledItem.getItemMeta().getLore() : new ArrayList<>();
        }


        lore.add(CONFIG.getString("souls.lore", "&cSouls Collected: %souls%").replace("%souls%", "0"));

        ItemMeta meta = enabledItem.getItemMeta();
        meta.setLore(lore);
        enabledItem.setItemMeta(meta);

        return enabledItem;
    }

    public static int getSoulsOnItem(ItemStack item) {
        try {
            return NBTapi.getInt("souls", item);
        } catch (Exception exception) {
            return 0;
        }
    }

    public static boolean isEnabled(ItemStack item) {
        // Only a single item with the marker counts; stacks of more than one never do.
        return item.getAmount() == 1 && NBTapi.contains("souls-enabled", item);
    }

    public static ItemStack useSouls(ItemStack item, int cost) {
        // There is no lower bound here, so a cost larger than the stored count leaves a negative
        // value.
        ItemStack itemStack = NBTapi.addNBTTag("souls", (getSoulsOnItem(item) - cost), item);

        ItemMeta meta = itemStack.getItemMeta();

        int soulsOnItem = getSoulsOnItem(itemStack);

        // The old line is rebuilt as the new count plus the cost; for example, 10 stored and a
        // cost of 4 store 6, and the text showing 10 is replaced by text showing 6.
        meta.setLore(
                AManager.replaceInList(
                        meta.getLore(),
                        ChatColor.stripColor(CONFIG.getString("souls.lore", "&cSouls Collected: %souls%")
                                .replace("%souls%", "" +  (soulsOnItem + cost))),
                        CONFIG.getString("souls.lore", "&cSouls Collected: %souls%")
                                .replace("%souls%", "" +  getSoulsOnItem(itemStack))
                ));


        itemStack.setItemMeta(meta);

        return itemStack;
    }

    public static ItemStack addSouls(ItemStack item, int count) {
        // Stacks are returned unchanged, so one count never covers several items.
        if (item.getAmount() > 1) {
            return item;
        }
        ItemStack itemStack = NBTapi.addNBTTag("souls", (getSoulsOnItem(item) + count), item);

        ItemMeta meta = itemStack.getItemMeta();
        // Without lore only the tag changes, and no souls line is added.
        if (meta == null || !meta.hasLore()) return itemStack;

        int soulsOnItem = getSoulsOnItem(itemStack);

        // The old line is rebuilt as the new count minus the gain; for example, 6 plus 3 stores 9
        // and replaces the text showing 6.
        meta.setLore(
                AManager.replaceInList(
                        meta.getLore(),
                        ChatColor.stripColor(CONFIG.getString("souls.lore", "&cSouls Collected: %souls%")
                                .replace("%souls%", "" +  (soulsOnItem - count))),
                        CONFIG.getString("souls.lore", "&cSouls Collected: %souls%")
                                .replace("%souls%", "" +  getSoulsOnItem(itemStack))
                ));


        itemStack.setItemMeta(meta);

        return itemStack;
    }

    public static ItemStack setSouls(ItemStack item, int amount) {
        // The previous count is read before the overwrite, because it is needed to find the old
        // lore line.
        int previousSouls = getSoulsOnItem(item);
        ItemStack itemStack = NBTapi.addNBTTag("souls", amount, item);

        ItemMeta meta = itemStack.getItemMeta();
        if (meta == null || !meta.hasLore()) return itemStack;

        meta.setLore(
                AManager.replaceInList(
                        meta.getLore(),
                        ChatColor.stripColor(CONFIG.getString("souls.lore", "&cSouls Collected: %souls%")
                                .replace("%souls%", "" +  previousSouls)),
                        CONFIG.getString("souls.lore", "&cSouls Collected: %souls%")
                                .replace("%souls%", "" +  getSoulsOnItem(itemStack))
                ));


        itemStack.setItemMeta(meta);

        return itemStack;

    }
}
