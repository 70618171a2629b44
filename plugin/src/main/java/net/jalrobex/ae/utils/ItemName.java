package net.jalrobex.ae.utils;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * The name a player sees for an item.
 */
public final class ItemName {

    private ItemName() {
    }

    /**
     * @param useDisplayName whether an item renamed (in an anvil or by a config) shows that name
     * @return the item's display name, or its material's name made readable ("DIAMOND_SWORD" is "Diamond Sword")
     */
    public static String getFriendlyName(ItemStack item, boolean useDisplayName) {
        if (item == null) return "";
        if (useDisplayName && item.hasItemMeta()) {
            ItemMeta meta = item.getItemMeta();
            if (meta != null && meta.hasDisplayName()) return meta.getDisplayName();
        }
        return AManager.formatMaterialName(item.getType().name());
    }
}
