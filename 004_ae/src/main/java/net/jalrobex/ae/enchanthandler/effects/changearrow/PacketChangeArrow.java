package net.jalrobex.ae.enchanthandler.effects.changearrow;

import java.util.HashMap;
import java.util.Map;

import net.jalrobex.ae.Core;

import org.bukkit.Bukkit;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileHitEvent;

public class PacketChangeArrow implements Listener {

    private static PacketChangeArrow instance;
    public static PacketChangeArrow getInstance() { return instance; }
    private final Map<Projectile, PacketArrowChange> arrowChanges = new HashMap<>();

    /**
     * A class to change the arrow to another entity just
     * by sending packets.
     */
    public PacketChangeArrow() {
        instance = this;
    }

    @EventHandler
    public void onArrowLand(ProjectileHitEvent e) {
        if(e.getEntityType() != EntityType.ARROW) return;
        Arrow projectile = (Arrow) e.getEntity();

        // check if an custom projectile was hit and remove it
        if(!arrowChanges.containsKey(projectile)) return;
        Bukkit.getScheduler().runTaskLater(Core.getInstance(), () -> {
            int x = ChangeArrow.getTrackingCount();
            PacketArrowChange packetArrowChange = arrowChanges.remove(projectile);
            if(packetArrowChange.landAction == ArrowLandAction.SUMMON) {
                packetArrowChange.getProjectile().remove();
                packetArrowChange.getProjectile().getWorld().spawnEntity(packetArrowChange.getProjectile().getLocation(), packetArrowChange.getEntityType());
                if (x != 0) return;
            }
            if(packetArrowChange.landAction == ArrowLandAction.REMOVE) {
                // remove the arrow
                packetArrowChange.getProjectile().remove();
            }
        }, 1);
    }

    /**
     * Start the changing of the arrow to another entity
     * @param projectile the projectile to change
     * @param entityType the entity type to change to
     * @param entityId the entity id to change to
     * @param landAction the action to perform when the arrow lands
     */
    public void startPacketTracking(Projectile projectile, EntityType entityType, int entityId, ArrowLandAction landAction) {
        PacketArrowChange packetArrowChange = new PacketArrowChange(projectile, entityType, entityId, landAction);
        arrowChanges.put(projectile, packetArrowChange);
    }

    private static class PacketArrowChange {

        private final Projectile projectile;
        private final EntityType entityType;
        private final int entityId;
        private final ArrowLandAction landAction;
        public PacketArrowChange(Projectile projectile, EntityType entityType, int entityId, ArrowLandAction landAction) {
            this.projectile = projectile;
            this.entityType = entityType;
            this.entityId = entityId;
            this.landAction = landAction;
        }
        public Projectile getProjectile() { return projectile; }
        public int getEntityId() { return entityId; }
        public EntityType getEntityType() { return entityType; }

    }
}
