// Stand-in for Bukkit's org.bukkit.event.entity.VillagerAcquireTradeEvent: a villager gains a new trade; the recipe
// may be replaced, and cancelled, the villager does not gain it.
package org.bukkit.event.entity;

import org.bukkit.entity.AbstractVillager;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.MerchantRecipe;

public class VillagerAcquireTradeEvent extends EntityEvent implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }

    private MerchantRecipe recipe;
    private boolean cancelled;

    public VillagerAcquireTradeEvent(AbstractVillager what, MerchantRecipe recipe) {
        super(what);
        this.recipe = recipe;
    }

    @Override
    public AbstractVillager getEntity() { return (AbstractVillager) entity; }
    public MerchantRecipe getRecipe() { return recipe; }
    public void setRecipe(MerchantRecipe recipe) { this.recipe = recipe; }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }
}
