package net.jalrobex.ae.impl.effects.effects.mechanics.variables.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.variables.VariableType;

import org.bukkit.entity.LivingEntity;

/**
 * "%victim name%": the name of the activation's victim, empty when there is none.
 */
public class VictimNameVariable implements VariableType {

    @Override
    public String getVariable() {
        return "%victim name%";
    }

    @Override
    public String parse(String line, LivingEntity entity, ExecutionTask task) {
        LivingEntity victim = task.getBuilder().getVictim();
        return line.replace(getVariable(), victim == null ? "" : victim.getName());
    }
}
