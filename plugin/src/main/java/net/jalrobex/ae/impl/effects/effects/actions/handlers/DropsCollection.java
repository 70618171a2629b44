/*
 * Holds two separate mutable item-stack lists, items and parsedItems, each starting empty and
 * exposed through a generated getter.
 */
package net.jalrobex.ae.impl.effects.effects.actions.handlers;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

import org.bukkit.inventory.ItemStack;

public class DropsCollection {
    @Getter private final List<ItemStack> items = new ArrayList<>();
    @Getter private final List<ItemStack> parsedItems = new ArrayList<>();

}
