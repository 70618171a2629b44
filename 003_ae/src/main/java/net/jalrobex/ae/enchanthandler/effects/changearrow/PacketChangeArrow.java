/*
 * Records arrows whose landing should trigger an action and carries that action out when they hit.
 * startPacketTracking stores a PacketArrowChange keyed by projectile; on a tracked arrow's hit,
 * onArrowLand waits one tick, drops the record and, for SUMMON, removes the arrow and spawns an
 * entity of the stored type at its location, or for REMOVE just removes the arrow. Any other
 * action only forgets the record.
 */
package net.jalrobex.ae.enchanthandler.effects.changearrow;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import net.jalrobex.ae.Core;

import org.bukkit.Bukkit;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileHitEvent;

public class PacketChangeArrow implements Listener {

    @Getter private static PacketChangeArrow instance;

    public PacketChangeArrow() {
        instance = this;
    }

    /**
     * Pending arrows and their landing data; each entry is removed on the arrow's first processed
     * hit.
     */
    private final Map<Projectile,PacketArrowChange> arrowChanges = new HashMap<>();

    @EventHandler
    public void onArrowLand(ProjectileHitEvent e) {
        if (e.getEntityType() != EntityType.ARROW) return;
        // The ARROW check above is what lets this cast to Arrow succeed.
        Arrow projectile = (Arrow) e.getEntity();
        //Only handle arrows that are being tracked
        if (!arrowChanges.containsKey(projectile)) return;

        // Deferred one tick so the landing work runs after the hit event has been handled.
        Bukkit.getScheduler().runTaskLater(Core.getInstance(), () -> {
            int flowCheck = ArrowLandAction.getFlowCheck();
            PacketArrowChange trackingEntity = arrowChanges.remove(projectile);

            if (trackingEntity.landAction == ArrowLandAction.SUMMON) {
                trackingEntity.getProjectile().remove();
                trackingEntity.getProjectile().getWorld()
                        .spawnEntity(trackingEntity.getProjectile().getLocation(), trackingEntity.getEntityType());
                if (flowCheck != 0) {
                    return;
                }
            }
            if (trackingEntity.landAction == ArrowLandAction.REMOVE) {
                trackingEntity.getProjectile().remove();
            }
        }, 1L);
    }

    /**
     * Register a projectile whose landing is handled by the given action
     */
    public void startPacketTracking(Projectile projectile, EntityType entityType, int entityId, ArrowLandAction landAction) {
        PacketArrowChange trackingEntity = new PacketArrowChange(projectile, entityType, entityId, landAction);
        // Registering the same projectile again replaces its earlier record.
        arrowChanges.put(projectile, trackingEntity);
    }

    @RequiredArgsConstructor
    private static class PacketArrowChange {
        @Getter private final Projectile projectile;
        @Getter private final EntityType entityType;
        @Getter private final int entityId;
        private final ArrowLandAction landAction;
    }
}
