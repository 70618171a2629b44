package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * HALF_DAMAGE: halves the damage of the triggering hit.
 */
public class HalfDamageEffect extends AdvancedEffect {
    public HalfDamageEffect(JavaPlugin plugin) {
        super(plugin, "HALF_DAMAGE", "Halves the damage of the hit.", "%e");
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        if (!(task.getBuilder().getEvent() instanceof EntityDamageEvent event)) return false;
        event.setDamage(event.getDamage() / 2.0D);
        return true;
    }
}
