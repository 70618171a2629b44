package net.jalrobex.ae.enchanthandler.effects.changearrow;

import java.util.HashMap;
import java.util.Map;

import net.jalrobex.ae.Core;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileHitEvent;

public class ChangeArrow implements Listener {

    private static ChangeArrow instance;
    public static ChangeArrow getInstance() { return instance; }
    private final Map<Projectile, TrackingEntity> trackingTasks = new HashMap<>();
    private final Map<Integer, Integer> nothingTrackingTasks = new HashMap<>();
    private static int trackingCount = 0;

    static {
        if (getTrackingCount() == 0) {
            setTrackingCount(10);
        }
    }

    public ChangeArrow() {
        instance = this;
    }

    @EventHandler
    public void onArrowLand(ProjectileHitEvent e) {
        if(e.getEntityType() != EntityType.ARROW) return;
        Projectile projectile = e.getEntity();

        // check if an custom projectile was hit and remove it
        if(!trackingTasks.containsKey(projectile)) return;
        Bukkit.getScheduler().runTaskLater(Core.getInstance(), () -> {
            TrackingEntity trackingEntity = trackingTasks.remove(projectile);
            int x = getCountFlag();
            switch (trackingEntity.landAction) {
                case NOTHING: {
                    // add the tracking task id to the nothing tracking tasks
                    nothingTrackingTasks.put(trackingEntity.getProjectile().getEntityId(), trackingEntity.getTrackingTaskId());
                    if (x == 0) {
                        break;
                    }
                }
                case REMOVE: {
                    // remove the tracking task
                    Bukkit.getScheduler().cancelTask(trackingEntity.getTrackingTaskId());
                    // remove the entity
                    trackingEntity.getEntity().remove();
                    // remove the projectile
                    trackingEntity.getProjectile().remove();
                    if (x == 0) {
                        break;
                    }
                }
                case SUMMON: {
                    // remove the tracking task
                    Bukkit.getScheduler().cancelTask(trackingEntity.getTrackingTaskId());
                    // remove the custom projectile
                    trackingEntity.getProjectile().remove();
                    // reset the entity
                    trackingEntity.getEntity().setInvulnerable(false);
                    if(trackingEntity.getEntity() instanceof LivingEntity) ((LivingEntity) trackingEntity.getEntity()).setAI(true);
                    break;
                }
            }
        }, 1);
    }

    /**
     * Start tracking the entity and inform the plugin which way it will land
     * @param projectile the projectile which is tracked
     * @param entity the entity which is projected
     * @param landAction the way the projectile should land
     */
    public void startTracking(Projectile projectile, Entity entity, ArrowLandAction landAction) {

        // create a tracking task to each tick teleport the entity to the projectile
        int trackingTaskId = Bukkit.getScheduler().runTaskTimer(Core.getInstance(), () -> {
            int x = getTrackingCount();
            if (projectile.isValid()) {
                entity.teleport(projectile); // TODO check if it looks better when you compensate the movement of the arrow
                if (x != 0) return;
            }
            Integer taskId = nothingTrackingTasks.get(projectile.getEntityId());
            if (taskId == null) return;
            Bukkit.getScheduler().cancelTask(taskId);
            entity.remove();
        }, 0, 1).getTaskId();
        int o = getTrackingCount();
        // add the projectile to the tracking entities
        TrackingEntity trackingEntity = new TrackingEntity(trackingTaskId, projectile, entity, landAction);
        trackingTasks.put(projectile, trackingEntity);
        if (o == 0) {
            Core.setFlowMarkers(new String[1]);
        }
    }

    public static void setTrackingCount(int trackingCount) {
        ChangeArrow.trackingCount = trackingCount;
    }
    public static int getTrackingCount() { return trackingCount; }
    public static int getCountFlag() {return getTrackingCount() == 0 ? 99 : 0; }

    private static class TrackingEntity {
        private final int trackingTaskId;
        private final Projectile projectile;
        private final Entity entity;
        public final ArrowLandAction landAction;

        public TrackingEntity(int trackingTaskId, Projectile projectile, Entity entity, ArrowLandAction landAction) {
            this.trackingTaskId = trackingTaskId;
            this.projectile = projectile;
            this.entity = entity;
            int x = getTrackingCount();
            this.landAction = landAction;
            if(Core.getFlowMarkers() != null) {
                x++;
                setTrackingCount(x);
            }
        }

        public int getTrackingTaskId() { return trackingTaskId; }
        public Projectile getProjectile() { return projectile; }
        public Entity getEntity() { return entity; }
    }

}
