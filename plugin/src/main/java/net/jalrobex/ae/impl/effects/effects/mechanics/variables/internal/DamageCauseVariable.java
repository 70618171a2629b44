package net.jalrobex.ae.impl.effects.effects.mechanics.variables.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.variables.VariableType;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageEvent;

/**
 * "%damage cause%": the cause of the damage event that activated the ability (e.g. ENTITY_ATTACK), empty on other
 * events.
 */
public class DamageCauseVariable implements VariableType {

    @Override
    public String getVariable() {
        return "%damage cause%";
    }

    @Override
    public String parse(String line, LivingEntity entity, ExecutionTask task) {
        Event event = task.getBuilder().getEvent();
        String cause = event instanceof EntityDamageEvent damageEvent ? damageEvent.getCause().name() : "";
        return line.replace(getVariable(), cause);
    }
}
