/*
 * Turns arrows registered through startPacketTracking into a delayed action when they hit
 * something. Tracked arrows wait in a map keyed by the projectile. One tick after the hit, the
 * arrow is either replaced by an entity of the recorded type at its location or simply removed.
 * The constructor stores the instance for getInstance, so getInstance returns null until one is
 * built.
 */
package net.jalrobex.ae.enchanthandler.effects.changearrow;

import java.util.HashMap;
import java.util.Map;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Bukkit;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileHitEvent;

public class PacketChangeArrow implements Listener {
    /**
     * Set by each constructor call, so it holds the most recently built instance.
     */
    private static PacketChangeArrow arrowHandler = null;

    public static PacketChangeArrow getInstance() {
        return arrowHandler;
    }

    /**
     * Entries are added by startPacketTracking and taken out only by the landing task, so an arrow
     * that never hits stays here.
     */
    private final Map<Projectile, PacketArrowChange> arrowChanges = new HashMap<>();

    public PacketChangeArrow() {
        arrowHandler = this;
    }


    @EventHandler
    public void onArrowLand(ProjectileHitEvent e) {
        // Other projectile types are ignored, even if they were tracked.
        if (e.getEntityType() != EntityType.ARROW) {
            return;
        }

        Arrow arrow = (Arrow) e.getEntity();
        if (!this.arrowChanges.containsKey(arrow)) {
            return;
        }

        // The work runs one tick after the hit, and the map entry is removed inside that task
        // rather than here.
        Bukkit.getScheduler().runTaskLater(Core.getInstance(), () -> {
            boolean flag = ArrowLandAction.isFlagSet();
            PacketArrowChange pa = this.arrowChanges.remove(arrow);
            // SUMMON removes the arrow, then spawns the recorded entity type where the arrow was.
            if (pa.landAction == ArrowLandAction.SUMMON) {
                pa.getProjectile().remove();
                pa.getProjectile().getWorld().spawnEntity(pa.getProjectile().getLocation(), pa.getEntityType());
                if (flag) {
                    return;
                }
            }

            if (pa.landAction == ArrowLandAction.REMOVE) {
                pa.getProjectile().remove();
            }
        }, 1);
    }


    public void startPacketTracking(Projectile arrow, EntityType type, int entityID, ArrowLandAction landAction) {
        PacketArrowChange pa = new PacketArrowChange(arrow, type, entityID, landAction);
        // Tracking the same projectile again replaces its earlier entry.
        this.arrowChanges.put(arrow, pa);
    }

    private static class PacketArrowChange {
        private final Projectile projectile;
        private final EntityType entityType;
        private final int entityId;
        private final ArrowLandAction landAction;

        public PacketArrowChange(Projectile projectile, EntityType entityType, int entityId, ArrowLandAction landAction) {
            this.projectile = projectile;
            // The flag is read before it is changed; when AdvancedEffect's flag is clear, each new
            // entry inverts it.
            boolean flag = ArrowLandAction.isFlagSet();
            this.entityType = entityType;
            this.entityId = entityId;
            this.landAction = landAction;
            // toggles the shared state flag
            if (!AdvancedEffect.isFlagSet()) {
                ArrowLandAction.setFlag(!flag);
            }
        }

        public Projectile getProjectile() {
            return this.projectile;
        }

        public int getEntityId() {
            return entityId;
        }

        public EntityType getEntityType() {
            return this.entityType;
        }
    }


}
