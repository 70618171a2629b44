/*
 * A cancellable Bukkit event describing an attempt to put an enchantment at a given level on an
 * item. It also carries the player, the book used, the item's inventory slot and whether the
 * application removes the item's other enchantments. Every value is fixed at construction and only
 * the cancelled flag can change later. getEnchantCountOnItem derives its answer from the item's
 * NBT data instead of storing a count.
 */
package net.jalrobex.ae.api;

import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class EnchantApplyEvent extends Event implements Cancellable {

    /**
     * Shared by all instances because Bukkit keeps one handler list per event class.
     */
    private static final HandlerList handlers = new HandlerList();
    private final AdvancedEnchantment advancedEnchantment;
    private final int level;
    private final ItemStack itemStack;
    private final Player player;
    private final boolean removesOtherEnchants;
    private final ItemStack book;
    /**
     * False until a listener calls setCancelled.
     */
    private boolean cancelled;
    private int itemStackSlot;

    public EnchantApplyEvent(Player player, ItemStack itemStack, int itemStackSlot, AdvancedEnchantment advancedEnchantment, int level, ItemStack book, boolean removesOtherEnchants) {
        this.advancedEnchantment = advancedEnchantment;
        this.itemStack = itemStack;
        this.itemStackSlot = itemStackSlot;
        this.level = level;
        this.player = player;
        this.book = book;
        this.removesOtherEnchants = removesOtherEnchants;
    }

    /**
     * @param anvil whether the enchantment is applied at an anvil (AnvilEvent passes true, ClickListener false); it
     *              does not decide whether the event is cancelled
     */
    public EnchantApplyEvent(Player player, ItemStack itemStack, int itemStackSlot, AdvancedEnchantment advancedEnchantment, int level, ItemStack book, boolean removesOtherEnchants, boolean anvil) {
        this(player, itemStack, itemStackSlot, advancedEnchantment, level, book, removesOtherEnchants);
    }

    /**
     * Takes the enchantment first and gets no slot, so itemStackSlot keeps Java's int default and
     * getItemStackSlot returns 0 for events built this way.
     */
    @Deprecated
    public EnchantApplyEvent(AdvancedEnchantment advancedEnchantment, ItemStack itemStack, int level, Player player, ItemStack book, boolean removesOtherEnchants) {
        this.advancedEnchantment = advancedEnchantment;
        this.itemStack = itemStack;
        this.level = level;
        this.player = player;
        this.book = book;
        this.removesOtherEnchants = removesOtherEnchants;
    }

    /**
     * Static accessor that Bukkit needs in order to register listeners for this event class.
     */
    public static HandlerList getHandlerList() {
        return handlers;
    }

    public boolean doesRemoveOtherEnchants() {
        return this.removesOtherEnchants;
    }

    public ItemStack getBook() {
        return this.book;
    }

    @Override
    public @NotNull HandlerList getHandlers() {
        return handlers;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public ItemStack getItemStack() {
        return this.itemStack;
    }

    public int getItemStackSlot() {
        return this.itemStackSlot;
    }

    /**
     * Returns the same item as getItemStack.
     */
    @Deprecated
    public ItemStack getItem() {
        return this.itemStack;
    }

    public AdvancedEnchantment getEnchantment() {
        return this.advancedEnchantment;
    }

    public int getLevel() {
        return this.level;
    }

    /**
     * Not cached: each call asks NBTapi for the stored item's enchantments and returns how many
     * there are, so an item carrying two enchantments yields 2.
     */
    public int getEnchantCountOnItem() {
        return NBTapi.getEnchantments(this.itemStack).size();
    }

    public Player getPlayer() {
        return this.player;
    }
}
