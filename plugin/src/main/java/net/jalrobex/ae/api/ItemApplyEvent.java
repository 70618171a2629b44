package net.jalrobex.ae.api;

import net.jalrobex.ae.items.AEItem;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

/**
 * Fired when a player is about to apply one of the plug-in's items (scroll, tracker, rename tag, ...) to
 * another item. Cancelling it stops the application.
 */
public class ItemApplyEvent extends Event implements Cancellable {
    private static final HandlerList handlerList = new HandlerList();

    private final Player player;
    private final ItemStack item;
    private final int slot;
    private final AEItem aeItem;
    private final ItemStack appliedItem;
    private boolean cancelled;

    /**
     * @param player      the player applying the item
     * @param item        the item it is applied to
     * @param slot        that item's slot
     * @param aeItem      the kind of plug-in item being applied
     * @param appliedItem the stack being applied (usually the cursor)
     */
    public ItemApplyEvent(Player player, ItemStack item, int slot, AEItem aeItem, ItemStack appliedItem) {
        this.player = player;
        this.item = item;
        this.slot = slot;
        this.aeItem = aeItem;
        this.appliedItem = appliedItem;
    }

    public static HandlerList getHandlerList() {
        return handlerList;
    }

    @Override
    public HandlerList getHandlers() {
        return handlerList;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public Player getPlayer() {
        return player;
    }

    public ItemStack getItem() {
        return item;
    }

    public int getSlot() {
        return slot;
    }

    public AEItem getAEItem() {
        return aeItem;
    }

    public ItemStack getAppliedItem() {
        return appliedItem;
    }
}
