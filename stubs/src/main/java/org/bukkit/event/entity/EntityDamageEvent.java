// Stand-in for Bukkit's org.bukkit.event.entity.EntityDamageEvent: an entity is about to take damage; unless cancelled
// its health drops by the final damage: the base damage plus the (negative) modifiers. Only BLOCKING is ever set here
// (a player blocking with a shield); armour, resistance and absorption take nothing.
package org.bukkit.event.entity;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class EntityDamageEvent extends EntityEvent implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }

    public enum DamageCause {
        CONTACT, ENTITY_ATTACK, ENTITY_SWEEP_ATTACK, PROJECTILE, SUFFOCATION, FALL, FIRE, FIRE_TICK, MELTING, LAVA,
        DROWNING, BLOCK_EXPLOSION, ENTITY_EXPLOSION, VOID, LIGHTNING, SUICIDE, STARVATION, POISON, MAGIC, WITHER,
        FALLING_BLOCK, THORNS, DRAGON_BREATH, CUSTOM, FLY_INTO_WALL, HOT_FLOOR, CRAMMING, DRYOUT, FREEZE, SONIC_BOOM,
        KILL, WORLD_BORDER
    }

    public enum DamageModifier {
        BASE, HARD_HAT, BLOCKING, ARMOR, RESISTANCE, MAGIC, ABSORPTION
    }

    private final DamageCause cause;
    private final Map<DamageModifier, Double> modifiers = new EnumMap<>(DamageModifier.class);
    private boolean cancelled;

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }

    public EntityDamageEvent(Entity damagee, DamageCause cause, double damage) {
        super(damagee);
        this.cause = cause;
        modifiers.put(DamageModifier.BASE, damage);
    }

    public DamageCause getCause() { return cause; }
    public double getDamage() { return getDamage(DamageModifier.BASE); }
    public void setDamage(double damage) { setDamage(DamageModifier.BASE, damage); }
    public double getDamage(DamageModifier type) { return modifiers.getOrDefault(type, 0.0); }
    public void setDamage(DamageModifier type, double damage) { modifiers.put(type, damage); }

    public double getFinalDamage() {
        return modifiers.values().stream().mapToDouble(Double::doubleValue).sum();
    }
}
