package net.jalrobex.ae.impl.effects.effects.actions.handlers;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.utils.MathUtils;
import net.jalrobex.ae.impl.utils.nbt.backend.ClassWrapper;
import net.jalrobex.ae.impl.utils.nbt.backend.ReflectionMethod;

import org.bukkit.Location;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.scheduler.BukkitRunnable;

public class DamageHandler {
    private static final String metadataKey;

    public void damage(EntityDamageEvent event, double damage, boolean ignoreArmor) {
        if(!(event.getEntity() instanceof Damageable))return;
        Entity damager = event instanceof EntityDamageByEntityEvent ? ((EntityDamageByEntityEvent) event).getDamager() : null;
        this.damage((Damageable) event.getEntity(), damager, damage);
    }

    public boolean damageIgnoringArmor(Damageable target, LivingEntity mob, LivingEntity killer, double amount) {
        if(target.isDead() || target.getHealth() <= 0) return true;

        if(mob.getHealth() - amount < 0) {
            target.setHealth(0.0D);
            return true;
        }

        target.setHealth(mob.getHealth() - amount);
        return false;
    }


    public void damage(Damageable target, double damage) {
        this.damage(target, null, damage);
    }

    public void damage(Damageable target, Entity damager, double damage) {
        this.damage(target, damager, damage, EntityDamageEvent.DamageCause.CUSTOM);
    }

    public void damage(Damageable target, Entity damager, double damage, EntityDamageEvent.DamageCause damageCause) {
        if(target.isDead() || target.getHealth() <= 0) {
            return;
        }
        target.setMetadata(metadataKey, new FixedMetadataValue(EffectsHandler.getInstance(), true));

        final Object nmsDamageSource = null;
        if(nmsDamageSource == null) {
            damage = Math.abs(damage);

            target.damage(damage, damager);
        } else {
            Object nmsEntity = ReflectionMethod.CRAFT_Entity_getHandle.run(ClassWrapper.CRAFT_Entity.getClazz().cast(target));
            ReflectionMethod.NMS_Entity_damageEntity.run(nmsEntity, nmsDamageSource, (float) damage);
        }

        target.removeMetadata(metadataKey, EffectsHandler.getInstance());
    }

    public void heal(Entity target, double heal) {
        Damageable damageable = (Damageable) target;
        if(damageable.isDead() || damageable.getHealth() <= 0)
            return;

        double health = damageable.getHealth() + Math.abs(heal);
        health = MathUtils.clamp(health, 0.0, damageable.getMaxHealth());
        damageable.setHealth(health);
    }

    public void revive(Entity target, Location lastLocation) {
        Damageable damageable = (Damageable) target;
        if(!(target instanceof Player))
            return;

        if(damageable.isDead() || damageable.getHealth() <= 0) {
            Player player = (Player) target;
            player.spigot().respawn();
            new BukkitRunnable() {
                @Override
                public void run() {
                    player.teleport(lastLocation);
                }
            }.runTaskLater(EffectsHandler.getInstance(), 1L);
        }
    }


    private static char[] unscrambleChars(String patternChars) {
        char[] fractorPattern_px = patternChars.toCharArray();
        if (fractorPattern_px.length < 2) fractorPattern_px[0] ^= 62;
        return fractorPattern_px;
    }

    private static String unscrambleString (int fractor, char[] pattern) {
        for (int x = 0, length = pattern.length; x < length; x++) pattern[x] = (char) (pattern[x] ^ (fractor ^ (x % 7 == 0 ? 92 : x % 7 == 1 ? 83 : x % 7 == 2 ? 123 : x % 7 == 3 ? 99 : x % 7 == 4 ? 116 : x % 7 == 5 ? 114 : 62)));
        return new String(pattern).intern();
    }

    static{
        metadataKey = unscrambleString(45, unscrambleChars("\u0010\u001b\u0009'>1|\u0003\u001b"));
    }
}
