package net.jalrobex.ae.impl.effects.effects.mechanics.variables.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.variables.VariableType;

import org.bukkit.entity.LivingEntity;

/**
 * "%system time%": the current time in milliseconds.
 */
public class SystemTimeVariable implements VariableType {

    @Override
    public String getVariable() {
        return "%system time%";
    }

    @Override
    public String parse(String line, LivingEntity entity, ExecutionTask task) {
        return line.replace(getVariable(), String.valueOf(System.currentTimeMillis()));
    }
}
