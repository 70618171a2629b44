package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * IGNORE_ARMOR_PROTECTION: the triggering hit goes through the victim's armour: its full damage is taken straight
 * from the victim's health.
 */
public class IgnoreArmorProtectionEffect extends AdvancedEffect {
    public IgnoreArmorProtectionEffect(JavaPlugin plugin) {
        super(plugin, "IGNORE_ARMOR_PROTECTION", "The hit ignores the victim's armor.", "%e");
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        if (!(task.getBuilder().getEvent() instanceof EntityDamageByEntityEvent event)) return false;
        if (!(event.getEntity() instanceof LivingEntity victim)) return false;
        Object damager = event.getDamager() instanceof Projectile projectile ? projectile.getShooter() : event.getDamager();
        LivingEntity attacker = damager instanceof LivingEntity living ? living : getOtherEntity(victim, task);

        double damage = event.getDamage();
        event.setDamage(0.0D);
        task.getDamageHandler().damageIgnoringArmor(victim, victim, attacker, damage);
        return true;
    }
}
