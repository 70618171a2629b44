package net.jalrobex.ae.impl.utils;

import org.bukkit.Bukkit;
import org.bukkit.EntityEffect;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * What a totem of undying does to the entity that uses it.
 */
public class TotemUndying {

    /**
     * Leaves the entity at one health, clears its potion effects and gives it the totem's regeneration, fire
     * resistance and absorption for the given ticks.
     *
     * @param callEvent whether to ask other plugins first (an {@link EntityResurrectEvent})
     * @return false when the resurrection was cancelled
     */
    public boolean playEffect(LivingEntity entity, EquipmentSlot hand, int regenerationTicks, int fireResistanceTicks,
                              int absorptionTicks, boolean callEvent) {
        if (callEvent) {
            EntityResurrectEvent event = new EntityResurrectEvent(entity, hand);
            Bukkit.getPluginManager().callEvent(event);
            if (event.isCancelled()) return false;
        }
        entity.setHealth(1);
        entity.getActivePotionEffects().forEach(effect -> entity.removePotionEffect(effect.getType()));
        entity.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, regenerationTicks, 1));
        entity.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, fireResistanceTicks, 0));
        entity.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, absorptionTicks, 1));
        entity.playEffect(EntityEffect.TOTEM_RESURRECT);
        return true;
    }
}
