/*
 * A cancellable Bukkit event that carries the context of one effect activation: its args, the
 * victim, the attacker and the main entity, the enchantment name and type, the upcoming effects,
 * the triggering event, a removal flag, the item and its roll type. The constructor sets every
 * field but the cancelled flag, and all of them except the item are final, so a listener can only
 * swap the item or cancel the activation.
 */
package net.jalrobex.ae.api;

import java.util.List;

import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class EffectActivationEvent extends Event implements Cancellable {

    /**
     * One list shared by every instance, since Bukkit keeps one handler list per event class;
     * getHandlerList and getHandlers both return it.
     */
    private static final HandlerList handlers = new HandlerList();
    /**
     * Stored and returned as given, without a copy, so anyone holding the same array sees changes
     * made to its elements.
     */
    private final String[] args;
    private final LivingEntity victim;
    private final LivingEntity attacker;
    private final String enchantName;
    private final String enchantmentType;
    /**
     * Kept by reference like args; getUpcomingEffects hands out this same list.
     */
    private final List<String> upcomingEffects;
    private final Event event;
    private final LivingEntity mainEntity;
    private final boolean removal;
    private final RollItemType rollItemType;
    /**
     * Starts false and changes only through setCancelled, following Bukkit's Cancellable contract.
     */
    private boolean cancelled;
    /**
     * The one payload field that is not final, so setItemStack can replace it after construction.
     */
    private ItemStack itemStack;

    public EffectActivationEvent(String[] args, LivingEntity victim, LivingEntity attacker, String enchantName, String enchantmentType, List<String> upcomingEffects, Event event, LivingEntity mainEntity, boolean removal, ItemStack itemStack, RollItemType rollItemType) {
        this.args=args;
        this.victim = victim;
        this.attacker = attacker;
        this.enchantName = enchantName;
        this.enchantmentType = enchantmentType;
        this.upcomingEffects = upcomingEffects;
        this.event=event;
        this.mainEntity=mainEntity;
        this.removal=removal;
        this.itemStack=itemStack;
        this.rollItemType=rollItemType;
    }

    /**
     * Static lookup Bukkit uses to find the handlers for this event class.
     */
    public static HandlerList getHandlerList() {
        return handlers;
    }


    public String[] getArgs() {
        return args;
    }

    public LivingEntity getVictim() {
        return this.victim;
    }

    public LivingEntity getAttacker() {
        return this.attacker;
    }

    public String getEnchantName() {
        return enchantName;
    }

    public String getEnchantmentType() {
        return enchantmentType;
    }

    public List<String> getUpcomingEffects() {
        return upcomingEffects;
    }

    public Event getEnchantmentEvent() {
        return event;
    }

    public LivingEntity getMainEntity() {
        return mainEntity;
    }

    public boolean isRemoval() {
        return removal;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    /**
     * Replaces the carried item; later getItemStack calls return the new value.
     */
    public void setItemStack(ItemStack itemStack) {
        this.itemStack = itemStack;
    }

    public RollItemType getRollItemType() {
        return rollItemType;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public @NotNull HandlerList getHandlers() {
        return handlers;
    }
}
