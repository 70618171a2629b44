// Stand-in for Bukkit's org.bukkit.event.entity.EntityResurrectEvent: a living entity would die and may be brought back
// by a totem of undying in the given hand (null: none held; the server calls it cancelled then).
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.EquipmentSlot;

public class EntityResurrectEvent extends EntityEvent implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }

    private final EquipmentSlot hand;
    private boolean cancelled;

    public EntityResurrectEvent(LivingEntity what, EquipmentSlot hand) {
        super(what);
        this.hand = hand;
    }

    @Deprecated
    public EntityResurrectEvent(LivingEntity what) {
        this(what, null);
    }

    @Override
    public LivingEntity getEntity() { return (LivingEntity) entity; }

    /** The hand holding the totem, or null when there is none. */
    public EquipmentSlot getHand() { return hand; }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }
}
