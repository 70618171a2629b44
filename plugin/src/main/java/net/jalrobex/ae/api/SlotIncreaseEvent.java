/*
 * A cancellable Bukkit event for raising the slot count of a player's item. It stores only the new
 * count and derives the old count from it.
 */
package net.jalrobex.ae.api;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class SlotIncreaseEvent
extends Event
implements Cancellable {
    private static final HandlerList handlerList = new HandlerList();
    private final ItemStack item;
    private final Player player;
    private final int newSlots;
    private boolean cancelled;

    public SlotIncreaseEvent(ItemStack item, Player player, int newSlots) {
        // Set explicitly, so each event starts uncancelled until a listener calls
        // setCancelled(true).
        this.cancelled = false;
        this.item = item;
        this.player = player;
        this.newSlots = newSlots;
    }

    public static HandlerList getHandlerList() {
        return handlerList;
    }

    public Player getPlayer() {
        return this.player;
    }

    public ItemStack getItem() {
        return this.item;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public int getNewSlots() {
        return this.newSlots;
    }

    /**
     * Assumes a rise of exactly one slot. For example, newSlots 5 gives 4, and newSlots 0 gives
     * -1. A rise of more than one is not reflected in this value.
     */
    public int getOldSlots() {
        return this.getNewSlots() - 1;
    }

    public HandlerList getHandlers() {
        return handlerList;
    }
}
