package net.jalrobex.ae.impl.effects.effects.mechanics.variables.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.variables.VariableType;

import org.bukkit.entity.LivingEntity;

/**
 * "%attacker name%": the name of the activation's attacker, empty when there is none.
 */
public class AttackerNameVariable implements VariableType {

    @Override
    public String getVariable() {
        return "%attacker name%";
    }

    @Override
    public String parse(String line, LivingEntity entity, ExecutionTask task) {
        LivingEntity attacker = task.getBuilder().getAttacker();
        return line.replace(getVariable(), attacker == null ? "" : attacker.getName());
    }
}
