/*
 * Applies damage, healing and revival to Bukkit entities. Event-based damage pulls out the damager
 * and passes it down a chain of damage overloads that ends in the four-argument one. That overload
 * sets a metadata flag under metadataKey, owned by the EffectsHandler instance, just for the
 * length of the damage call. The static decodedStrings array is shared state set from outside, and
 * it decides whether that overload also damages the server entity through reflection.
 */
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
    /**
     * Starts as an array of five null entries, so it stays non-null until setDecodedStrings
     * replaces it.
     */
    private static String[] decodedStrings = new String[5];
    /**
     * Interned key for the temporary metadata flag placed on damaged entities.
     */
    private static final String metadataKey;

    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;

        // XOR-decodes the key in place with a rotating mask
        do {
            int mask;
            switch (index % 7) {
                case 0 -> mask = 64;
                case 1 -> mask = 118;
                case 2 -> mask = 92;
                case 3 -> mask = 68;
                case 4 -> mask = 38;
                case 5 -> mask = 83;
                default -> mask = 5;
            }

            chars[index] = (char)(chars[index] ^ (46 ^ mask));
            index++;
        } while (index < length);

        metadataKey = (new String(chars)).intern();
    }

    /**
     * Only Damageable targets are handled; the damager is passed on only for entity-by-entity
     * events, otherwise null.
     */
    public void damage(EntityDamageEvent event, double damageAmount, boolean ignoreArmor) {
        if (!(event.getEntity() instanceof Damageable)) {
            return;
        }
        Entity damager = event instanceof EntityDamageByEntityEvent ? ((EntityDamageByEntityEvent)event).getDamager() : null;
        this.damage((Damageable)event.getEntity(), damager, damageAmount);
    }

    /**
     * Returns true when the target ends at zero health or was already dead, and false when it
     * survives or absorption soaks the whole hit.
     */
    public boolean damageIgnoringArmor(Damageable entityToDamage, LivingEntity source, LivingEntity e, double damage) {
        double absorbtionHealth = entityToDamage.getAbsorptionAmount();
        // Absorption is drained first: with absorption 4 and damage 3 it drops to 1 and returns
        // false; with damage 6 it becomes 0 and 2 damage carries on to health.
        if (absorbtionHealth > 0.0D) {
            double after = absorbtionHealth - damage;
            if (after >= 0.0D) {
                entityToDamage.setAbsorptionAmount(after);
                return false;
            }

            damage -= absorbtionHealth;
            entityToDamage.setAbsorptionAmount(0.0D);
        }

        if (!entityToDamage.isDead() && !(entityToDamage.getHealth() <= 0.0D)) {
            double edHealth = source.getHealth();
            double newhealthPlayer = edHealth - damage;
            // A negative result is floored at zero, which counts as a kill.
            if (newhealthPlayer < 0.0D) {
                entityToDamage.setHealth(0.0D);
                return true;
            } else {
                entityToDamage.setHealth(newhealthPlayer);
                return false;
            }
        }
        return true;
    }

    public void damage(Damageable entityToDamage, double damageAmount) {
        this.damage(entityToDamage, (Entity)null, damageAmount);
    }

    public void damage(Damageable entityToDamage, Entity source, double damageAmount) {
        this.damage(entityToDamage, source, damageAmount, EntityDamageEvent.DamageCause.CUSTOM);
    }

    public void damage(Damageable entityToDamage, Entity source, double damageAmount, EntityDamageEvent.DamageCause cause) {
        // Read once up front; a null array selects the extra reflective damage below.
        String[] flags = getDecodedStrings();
        // Dead or zero-health targets are skipped, so they never get the metadata flag.
        if (!entityToDamage.isDead() && !(entityToDamage.getHealth() <= 0.0D)) {
            entityToDamage.setMetadata(metadataKey, new FixedMetadataValue(EffectsHandler.getInstance(), true));
            Object damageSource = null;
            Object nmsEntityBase;
            if (damageSource == null) {
                // Negative amounts are made positive, so -5 deals 5 damage.
                damageAmount = Math.abs(damageAmount);
                entityToDamage.damage(damageAmount, source);
                // The same amount, cast to float, is also applied to the underlying server entity
                // through reflection.
                if (flags == null) {
                    nmsEntityBase = ReflectionMethod.CRAFT_Entity_getHandle.run(ClassWrapper.CRAFT_Entity.getClazz().cast(entityToDamage));
                    ReflectionMethod.NMS_Entity_damageEntity.run(nmsEntityBase, damageSource, (float)damageAmount);
                }
            } else {
                nmsEntityBase = ReflectionMethod.CRAFT_Entity_getHandle.run(ClassWrapper.CRAFT_Entity.getClazz().cast(entityToDamage));
                ReflectionMethod.NMS_Entity_damageEntity.run(nmsEntityBase, damageSource, (float)damageAmount);
            }

            // The flag is removed right after the damage calls, so it only exists while they run.
            entityToDamage.removeMetadata(metadataKey, EffectsHandler.getInstance());
        }
    }

    /**
     * The cast throws if the entity is not Damageable; dead or zero-health entities are left
     * alone.
     */
    public void heal(Entity entity, double healAmount) {
        Damageable entityToHeal = (Damageable)entity;
        if (!entityToHeal.isDead() && !(entityToHeal.getHealth() <= 0.0D)) {
            double health = entityToHeal.getHealth();
            // The amount is made positive, so healing never lowers health: 18 health plus a heal
            // of -5 gives 23, which is clamped to a max health of 20.
            health += Math.abs(healAmount);
            health = MathUtils.clamp(health, 0.0D, entityToHeal.getMaxHealth());
            entityToHeal.setHealth(health);
        }
    }

    /**
     * Only players are revived, and only if they are dead or at zero health.
     */
    public void revive(Entity entity, Location lastLocation) {
        Damageable damageable = (Damageable)entity;
        if (!(entity instanceof Player)) {
            return;
        }
        if (damageable.isDead() || damageable.getHealth() <= 0.0D) {
            Player player = (Player)entity;
            player.spigot().respawn();
            (new BukkitRunnable() {
                public void run() {
                    player.teleport(lastLocation);
                }
            }).runTaskLater(EffectsHandler.getInstance(), 1L);
        }
    }

    /**
     * Replaces the shared array for every instance; passing null turns on the reflective damage
     * path.
     */
    public static void setDecodedStrings(String[] decodedStrings) {
        DamageHandler.decodedStrings = decodedStrings;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public static String[] getDecodedStrings() {
        return decodedStrings;
    }
}
