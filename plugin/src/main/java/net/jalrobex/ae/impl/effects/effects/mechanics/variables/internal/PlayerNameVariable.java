package net.jalrobex.ae.impl.effects.effects.mechanics.variables.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.variables.VariableType;

import org.bukkit.entity.LivingEntity;

/**
 * "%player name%": the name of the entity whose item activated the ability (the target when it has none).
 */
public class PlayerNameVariable implements VariableType {

    @Override
    public String getVariable() {
        return "%player name%";
    }

    @Override
    public String parse(String line, LivingEntity entity, ExecutionTask task) {
        LivingEntity main = task.getBuilder().getMain();
        if (main == null) main = entity;
        return line.replace(getVariable(), main == null ? "" : main.getName());
    }
}
