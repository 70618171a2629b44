// Stand-in for AdvancedMobs' event fired when a custom mob is hit.
package net.jalrobex.mobs.impl.customMobs.events;

import net.jalrobex.mobs.impl.customMobs.CustomEntity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.entity.EntityDamageEvent;

public class CustomEntityPunchEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final CustomEntity customEntity;
    private final Entity attacker;
    private final EntityDamageEvent.DamageCause cause;
    private final double finalDamage;

    public CustomEntityPunchEvent(CustomEntity customEntity, Entity attacker, EntityDamageEvent.DamageCause cause, double finalDamage) {
        this.customEntity = customEntity;
        this.attacker = attacker;
        this.cause = cause;
        this.finalDamage = finalDamage;
    }

    public CustomEntity getCustomEntity() { return customEntity; }
    public Entity getAttacker() { return attacker; }
    public EntityDamageEvent.DamageCause getCause() { return cause; }
    public double getFinalDamage() { return finalDamage; }
    public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
