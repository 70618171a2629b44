package net.jalrobex.ae.impl.effects.effects.mechanics.variables.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.internal.RandomNumberFunction;
import net.jalrobex.ae.impl.effects.effects.mechanics.variables.VariableType;

import org.bukkit.entity.LivingEntity;

/**
 * "%random%": the last number the random number function produced.
 */
public class LastRandomVariable implements VariableType {

    @Override
    public String getVariable() {
        return "%random%";
    }

    @Override
    public String parse(String line, LivingEntity entity, ExecutionTask task) {
        return line.replace(getVariable(), String.valueOf(RandomNumberFunction.lastRandom));
    }
}
