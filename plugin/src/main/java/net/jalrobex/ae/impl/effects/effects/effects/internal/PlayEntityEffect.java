package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.Locale;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.EntityEffect;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * PLAY_ENTITY: plays an entity effect (an {@link EntityEffect} such as HURT or TOTEM_RESURRECT) on the target.
 */
public class PlayEntityEffect extends AdvancedEffect {
    public PlayEntityEffect(JavaPlugin plugin) {
        super(plugin, "PLAY_ENTITY", "Plays an entity effect on the target.", "%e:<EFFECT>");
        addArgument(0, EntityEffect.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        EntityEffect effect;
        try {
            effect = EntityEffect.valueOf(args[0].toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            warn("Invalid entity effect " + args[0]);
            return false;
        }
        entity.playEffect(effect);
        return true;
    }
}
