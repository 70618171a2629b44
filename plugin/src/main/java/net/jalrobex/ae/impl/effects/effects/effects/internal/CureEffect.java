package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.PotionEffectMatcher;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * CURE: takes a potion effect off the target, unless it is a permanent one (from a held or worn item).
 */
public class CureEffect extends AdvancedEffect {
    public CureEffect(JavaPlugin plugin) {
        super(plugin, "CURE", "Removes a potion effect that is not permanent.", "%e:<POTION>");
        addArgument(0, PotionEffectType.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        PotionEffectType type = PotionEffectMatcher.matchPotion(args[0]);
        if (type == null) return false;
        PotionEffect active = entity.getPotionEffect(type);
        if (active == null || isPermanent(active)) return false;
        entity.removePotionEffect(type);
        return true;
    }

    /**
     * @return whether the potion effect lasts "for ever", as the permanent ones of {@link ApplyPotionEffect} do
     */
    static boolean isPermanent(PotionEffect effect) {
        return effect.getDuration() < 0 || effect.getDuration() > ApplyPotionEffect.getPermanentLength() / 2;
    }
}
