/*
 * A cancellable Bukkit event raised when an enchantment fires at a given level between two
 * entities with an item. Listeners can cancel it or add more players with
 * addPlayersToRunEffectsFor. The collected list is read back with getAdditionalPlayers. One static
 * HandlerList serves both getHandlers and getHandlerList.
 */
package net.jalrobex.ae.api;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class EnchantActivateEvent
extends Event
implements Cancellable {
    private static final HandlerList handlerList = new HandlerList();
    private final String enchantment;
    private final Entity secondEntity;
    /**
     * Each event gets a new empty list in the constructor, so players added to one event never
     * appear in another.
     */
    private final List<Player> additionalPlayers;
    private final int level;
    private final Entity firstEntity;
    private ItemStack itemStack;
    private boolean cancelled;

    public EnchantActivateEvent(String enchantment, int level, Entity firstEntity, Entity secondEntity, ItemStack itemStack) {
        this.enchantment = enchantment;
        this.level = level;
        this.firstEntity = firstEntity;
        this.secondEntity = secondEntity;
        this.itemStack = itemStack;
        this.additionalPlayers = new ArrayList<Player>();
    }

    public static HandlerList getHandlerList() {
        return handlerList;
    }

    public String getEnchantment() {
        return this.enchantment;
    }

    /**
     * Returns the same field as getEnchantment.
     */
    @Deprecated
    public String getEnchant() {
        return this.enchantment;
    }

    public ItemStack getItemStack() {
        return this.itemStack;
    }

    /**
     * Returns the same field as getItemStack.
     */
    @Deprecated
    public ItemStack getItem() {
        return this.itemStack;
    }

    public int getLevel() {
        return this.level;
    }

    public Entity getFirstEntity() {
        return this.firstEntity;
    }

    public Entity getSecondEntity() {
        return this.secondEntity;
    }

    /**
     * Appends instead of replacing, so several listeners can each add players. Duplicates are
     * kept, and a null list makes ArrayList.addAll throw a NullPointerException.
     */
    public void addPlayersToRunEffectsFor(List<Player> list) {
        this.additionalPlayers.addAll(list);
    }

    /**
     * Hands out the internal list itself, so a caller that modifies it changes the event's list.
     */
    public List<Player> getAdditionalPlayers() {
        return this.additionalPlayers;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @NotNull
    public HandlerList getHandlers() {
        return handlerList;
    }
}
