/*
 * Shared zero-length ItemStack and String arrays; having no elements, they cannot be modified.
 */
package net.jalrobex.ae.utils;

import org.bukkit.inventory.ItemStack;

public class Reusables {
    public static final ItemStack[] ITEMSTACK_ARRAY = new ItemStack[0];
    public static final String[] STRING_ARRAY = new String[0];
}
