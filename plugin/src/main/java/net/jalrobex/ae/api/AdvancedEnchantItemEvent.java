package net.jalrobex.ae.api;

import java.util.Map;

import lombok.Getter;

import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

/**
 * Called when an enchanting table gave an item custom enchantments (or a custom enchantment book).
 */
@Getter
public class AdvancedEnchantItemEvent extends Event {
    private static final HandlerList handlers = new HandlerList();

    private final Player enchanter;
    private final ItemStack item;
    private final Map<AdvancedEnchantment, Integer> enchants;

    public AdvancedEnchantItemEvent(Player enchanter, ItemStack item, Map<AdvancedEnchantment, Integer> enchants) {
        this.enchanter = enchanter;
        this.item = item;
        this.enchants = enchants;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }
}
