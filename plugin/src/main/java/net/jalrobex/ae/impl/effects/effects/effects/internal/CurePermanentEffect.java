package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.PotionEffectMatcher;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffectType;

/**
 * CURE_PERMANENT: takes a potion effect off the target, permanent ones (from held or worn items) included.
 */
public class CurePermanentEffect extends AdvancedEffect {
    public CurePermanentEffect(JavaPlugin plugin) {
        super(plugin, "CURE_PERMANENT", "Removes a potion effect, even a permanent one.", "%e:<POTION>");
        addArgument(0, PotionEffectType.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        PotionEffectType type = PotionEffectMatcher.matchPotion(args[0]);
        if (type == null || !entity.hasPotionEffect(type)) return false;
        entity.removePotionEffect(type);
        return true;
    }
}
