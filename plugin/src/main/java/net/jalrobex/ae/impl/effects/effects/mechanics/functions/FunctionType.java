package net.jalrobex.ae.impl.effects.effects.mechanics.functions;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;

import org.bukkit.entity.LivingEntity;

/**
 * A function written "&lt;name&gt;inner&lt;/name&gt;" in an effect line, replaced by what it returns.
 */
public interface FunctionType {
    String getName();

    String parse(String inner, LivingEntity entity, ExecutionTask task);
}
