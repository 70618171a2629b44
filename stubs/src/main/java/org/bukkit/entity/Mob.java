// Stand-in for Bukkit's org.bukkit.entity.Mob: a living entity with a target (no AI here: the target is only kept).
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.entity.EntityTargetEvent;

public class Mob extends LivingEntity {
    private LivingEntity target;

    public Mob(Location location, EntityType type) {
        super(location, type);
    }

    public LivingEntity getTarget() {
        if (target != null && target.isDead()) target = null;
        return target;
    }

    /**
     * Calls an EntityTargetEvent (reason CUSTOM, or FORGOT_TARGET for null); unless it is cancelled the mob targets the
     * event's target (null when that is not a living entity).
     */
    public void setTarget(LivingEntity target) {
        EntityTargetEvent event = new EntityTargetEvent(this, target, target == null
                ? EntityTargetEvent.TargetReason.FORGOT_TARGET : EntityTargetEvent.TargetReason.CUSTOM);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        this.target = event.getTarget() instanceof LivingEntity living ? living : null;
    }
}
