/*
 * Pairs an item stack with the RollItemType slot it came from and a position number that the
 * GetAllRollItems collectors stamp in list order.
 */
package net.jalrobex.ae.impl.effects.effects.actions.utils;

import lombok.Setter;

import org.bukkit.inventory.ItemStack;

public class StackItem {

    public ItemStack i;
    public RollItemType rit;
    @Setter
    public int number;

    public StackItem(ItemStack item, RollItemType rollItemType) {
        this.i = item;
        this.rit = rollItemType;
    }

    public RollItemType getRollItemType() {
        return rit;
    }

    public ItemStack getItem() {
        return i;
    }
}
