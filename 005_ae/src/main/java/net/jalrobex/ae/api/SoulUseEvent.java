/*
 * A cancellable Bukkit event for a living entity using a number of souls from an item. The code
 * that creates it sets the starting cancel state. Listeners can then cancel or uncancel it and
 * mark the use as custom.
 */
package net.jalrobex.ae.api;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class SoulUseEvent extends Event implements Cancellable {
    private static final HandlerList handlerList;
    private final ItemStack item;
    private final LivingEntity entity;
    private final int soulCount;
    /**
     * Starts false and only setCustom changes it.
     */
    private boolean custom = false;
    private boolean cancelled;

    public SoulUseEvent(ItemStack item, LivingEntity entity, int soulCount, boolean allowed) {
        this.item = item;
        this.entity = entity;
        // The allowed flag is stored inverted: allowed=true gives isCancelled() == false until a
        // listener cancels, while allowed=false creates the event already cancelled.
        this.cancelled = !allowed;
        this.soulCount = soulCount;
    }

    public static HandlerList getHandlerList() {
        return handlerList;
    }

    public LivingEntity getEntity() {
        return this.entity;
    }

    public int getSoulCount() {
        return this.soulCount;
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

    public HandlerList getHandlers() {
        return handlerList;
    }

    public boolean isCustom() {
        return this.custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    static {
        handlerList = new HandlerList();
    }
}
