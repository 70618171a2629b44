package net.jalrobex.ae.impl.effects.effects.mechanics.variables;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;

import org.bukkit.entity.LivingEntity;

/**
 * A variable such as "%level%" that an effect line may hold.
 */
public interface VariableType {
    String getVariable();

    /**
     * @return the line with the variable replaced
     */
    String parse(String line, LivingEntity entity, ExecutionTask task);
}
