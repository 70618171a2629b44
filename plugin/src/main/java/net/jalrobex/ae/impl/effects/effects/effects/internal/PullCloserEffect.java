package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.NumberConversions;
import org.bukkit.util.Vector;

/**
 * PULL_CLOSER: pulls the target towards the other party of the activation (PULL_AWAY reversed).
 */
public class PullCloserEffect extends AdvancedEffect {
    public PullCloserEffect(JavaPlugin plugin) {
        super(plugin, "PULL_CLOSER", "Pulls the target closer.", "%e:<STRENGTH>");
        addArgument(0, Double.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        LivingEntity other = getOtherEntity(entity, task);
        if (other == null || other == entity) return false;
        double strength = Double.parseDouble(args[0]);
        Vector velocity = other.getLocation().toVector().subtract(entity.getLocation().toVector()).normalize()
                .multiply(strength);
        if (!NumberConversions.isFinite(velocity.getX())) return false;
        if (AManager.isExcessVelocity(velocity)) {
            warn("Excess velocity, lower the strength.");
            return false;
        }
        entity.setVelocity(velocity);
        return true;
    }
}
