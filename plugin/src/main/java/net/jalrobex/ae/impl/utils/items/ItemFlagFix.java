package net.jalrobex.ae.impl.utils.items;

import org.bukkit.inventory.ItemFlag;

public final class ItemFlagFix {

    private ItemFlagFix() {
    }

    /**
     * The flag that hides an item's attribute lines.
     */
    public static ItemFlag hideAllAttributes() {
        return ItemFlag.HIDE_ATTRIBUTES;
    }
}
