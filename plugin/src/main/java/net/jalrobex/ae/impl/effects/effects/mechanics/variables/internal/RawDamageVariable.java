package net.jalrobex.ae.impl.effects.effects.mechanics.variables.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.variables.VariableType;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageEvent;

/**
 * "%raw damage%": the damage of the damage event that activated the ability before armour and effects, 0 on other
 * events.
 */
public class RawDamageVariable implements VariableType {

    @Override
    public String getVariable() {
        return "%raw damage%";
    }

    @Override
    public String parse(String line, LivingEntity entity, ExecutionTask task) {
        Event event = task.getBuilder().getEvent();
        double damage = event instanceof EntityDamageEvent damageEvent ? damageEvent.getDamage() : 0;
        return line.replace(getVariable(), DamageVariable.format(damage));
    }
}
