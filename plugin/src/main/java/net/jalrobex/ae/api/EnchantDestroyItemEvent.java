/*
 * A cancellable Bukkit event describing an enchantment destroying an item. It involves a player
 * and a book, and holds the enchantment and its level. Listeners can also ask how many
 * enchantments the item carries.
 */
package net.jalrobex.ae.api;

import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class EnchantDestroyItemEvent
extends Event
implements Cancellable {
    private final ItemStack item;
    private final int level;
    private final AdvancedEnchantment enchantment;
    private boolean cancelled;
    private static final HandlerList handlerList;
    private final Player player;
    private final ItemStack book;

    public EnchantDestroyItemEvent(AdvancedEnchantment advancedEnchantment, ItemStack item, int level, Player player, ItemStack book) {
        this.enchantment = advancedEnchantment;
        this.item = item;
        this.book = book;
        this.level = level;
        this.player = player;
        // Every new event starts uncancelled; only setCancelled changes that.
        this.cancelled = false;
    }

    public static HandlerList getHandlerList() {
        return handlerList;
    }

    public ItemStack getBook() {
        return this.book;
    }

    public HandlerList getHandlers() {
        return handlerList;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public ItemStack getItem() {
        return this.item;
    }

    public AdvancedEnchantment getEnchantment() {
        return this.enchantment;
    }

    public int getLevel() {
        return this.level;
    }

    /**
     * Worked out on each call from the item's enchantments through NBTapi, not stored. It
     * therefore reflects any change made to the item after the event was built. For example, an
     * item holding three enchantments gives 3.
     */
    public int getEnchantCountOnItem() {
        return NBTapi.getEnchantments(this.item).size();
    }

    public Player getPlayer() {
        return this.player;
    }

    static {
        handlerList = new HandlerList();
    }
}
