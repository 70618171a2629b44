package net.jalrobex.ae.impl.effects.effects.mechanics.variables.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.variables.VariableType;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageEvent;

/**
 * "%damage%": the final damage (after armour and effects) of the damage event that activated the ability, 0 on other
 * events.
 */
public class DamageVariable implements VariableType {

    @Override
    public String getVariable() {
        return "%damage%";
    }

    @Override
    public String parse(String line, LivingEntity entity, ExecutionTask task) {
        Event event = task.getBuilder().getEvent();
        double damage = event instanceof EntityDamageEvent damageEvent ? damageEvent.getFinalDamage() : 0;
        return line.replace(getVariable(), format(damage));
    }

    /**
     * @return the number without a fraction when it is whole ("4", "2.5"), so that integer arguments read it too
     */
    static String format(double number) {
        return number == Math.rint(number) && !Double.isInfinite(number)
                ? String.valueOf((long) number) : String.valueOf(number);
    }
}
