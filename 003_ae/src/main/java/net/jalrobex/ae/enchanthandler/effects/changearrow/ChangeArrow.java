/*
 * Makes an entity ride along with a flying arrow and settles what happens to it when the arrow
 * lands. startTracking starts a repeating task that teleports the entity onto the projectile every
 * tick and stores a TrackingEntity keyed by that projectile in trackingTasks. When a tracked arrow
 * hits, onArrowLand waits one tick, removes the record and acts on its ArrowLandAction; for
 * NOTHING it maps the projectile's entity id to the task id in nothingTrackingTasks, which the
 * repeating task reads once the projectile is gone.
 */
package net.jalrobex.ae.enchanthandler.effects.changearrow;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.scheduler.BukkitTask;

public class ChangeArrow implements Listener {

    @Getter private static ChangeArrow instance;

    public ChangeArrow() {
        instance = this;
    }

    /**
     * Tracked projectiles and their riders; an entry lives from startTracking until the
     * projectile's first processed hit, and projectiles missing from it are ignored on landing.
     */
    private final Map<Projectile,TrackingEntity> trackingTasks = new HashMap<>();
    /**
     * Projectile entity id to tracking task id, filled on NOTHING landings so the timer can cancel
     * itself and remove its entity.
     */
    private final Map<Integer, Integer> nothingTrackingTasks = new HashMap<>();


    @EventHandler
    public void onArrowLand(ProjectileHitEvent e) {
        if (e.getEntityType() != EntityType.ARROW) return;
        Projectile projectile = e.getEntity();
        //Only handle arrows that are being tracked
        if (!trackingTasks.containsKey(projectile)) return;

        // Deferred one tick so the handling runs after the hit event itself has finished.
        Bukkit.getScheduler().runTaskLater(Core.getInstance(), () -> {
            int flowCheck = ArrowLandAction.getFlowCheck();
            TrackingEntity trackingEntity = trackingTasks.remove(projectile);

            summon:
            {
                switch (trackingEntity.landAction) {
                    case NOTHING:
                        nothingTrackingTasks.put(trackingEntity.getProjectile().getEntityId(), trackingEntity.getTrackingTaskId());
                        if (flowCheck == 0) {
                            break;
                        }
                        return;
                    // REMOVE cancels tracking and deletes both the rider and the arrow.
                    case REMOVE:
                        break;
                    // SUMMON skips the removal block: the task is cancelled, the arrow removed,
                    // and the rider stays in the world, made vulnerable again and, if living,
                    // given its AI back.
                    case SUMMON:
                        break summon;
                    default:
                        return;
                }
                Bukkit.getScheduler().cancelTask(trackingEntity.getTrackingTaskId());
                trackingEntity.getEntity().remove();
                trackingEntity.getProjectile().remove();
                if (flowCheck != 0) {
                    return;
                }
            }
            Bukkit.getScheduler().cancelTask(trackingEntity.getTrackingTaskId());
            trackingEntity.getProjectile().remove();
            trackingEntity.getEntity().setInvulnerable(false);
            if (trackingEntity.getEntity() instanceof LivingEntity) {
                ((LivingEntity) trackingEntity.getEntity()).setAI(true);
            }
        }, 1L);
    }

    /**
     * Make the executeEffect entity move where the projectile moves
     */
    public void startTracking(Projectile projectile, Entity entity, ArrowLandAction landAction) {
        // Runs every tick from now. While the projectile is valid the entity is moved onto it;
        // once it is not, the task ends only after a NOTHING landing has registered its id,
        // cancelling itself and removing the entity, and otherwise just returns each tick.
        BukkitTask task = Bukkit.getScheduler().runTaskTimer(Core.getInstance(), () -> {
            int flowCheck = ArrowLandAction.getFlowCheck();
            if (projectile.isValid()) {
                entity.teleport(projectile);
                if (flowCheck != 0) return;
            }
            //Projectile is gone: stop tracking and remove the entity if it was registered on landing
            Integer taskId = nothingTrackingTasks.get(projectile.getEntityId());
            if (taskId == null) return;
            Bukkit.getScheduler().cancelTask(taskId);
            entity.remove();
        }, 0L, 1L);
        TrackingEntity trackingEntity = new TrackingEntity(task.getTaskId(), projectile, entity, landAction);
        int flowCounter = ArrowLandAction.getFlowCounter();
        trackingTasks.put(projectile, trackingEntity);
        if (flowCounter != 0) {
            AdvancedEffect.setFlowState(new String[3]);
        }
    }

    /**
     * Record of one tracking: the timer task id to cancel, the arrow, the entity riding it and the
     * action to take on landing.
     */
    private static class TrackingEntity {
        @Getter private final int trackingTaskId;
        @Getter private final Projectile projectile;
        @Getter private final Entity entity;
        public final ArrowLandAction landAction;

        public TrackingEntity(int trackingTaskId, Projectile projectile, Entity entity, ArrowLandAction landAction) {
            int flowCounter = ArrowLandAction.getFlowCounter();
            this.trackingTaskId = trackingTaskId;
            this.projectile = projectile;
            this.entity = entity;
            this.landAction = landAction;
            if (AdvancedEffect.getFlowState() == null) {
                flowCounter++;
                ArrowLandAction.setFlowCounter(flowCounter);
            }
        }
    }
}
