/*
 * Makes living entities ignore knockback until an expiry time stored as metadata. disableKnockback
 * writes that expiry under the class's tag. onDamage, once registered as a listener, reads it on
 * each later hit and clears it after it has passed. While it is live, onDamage suppresses
 * knockback through KnockbackListener when MinecraftVersion reports Paper with a version number of
 * at least 1120, and on other servers it zeroes the entity's velocity on a scheduled task.
 */
package net.jalrobex.ae.enchanthandler.effects;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.SchedulerUtils;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.util.Vector;

public class DisableKnockback implements Listener {
    private static final String tag = decode(88, prepare(""));

    /**
     * Duration is in ticks at 50 ms each, so 40 gives an expiry 2000 ms from now. A second call
     * from this plugin replaces the earlier expiry.
     */
    public static void disableKnockback(LivingEntity entity, int duration) {
        entity.setMetadata(tag, new FixedMetadataValue(Core.getInstance(), System.currentTimeMillis() + (duration * 50L)));
    }

    /**
     * MONITOR with ignoreCancelled runs after the other handlers and only for hits that still
     * stand, so cancelled damage leaves the mark and the velocity untouched.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onDamage(EntityDamageEvent event) {
        final AdvancedEffect[] e = FreezeEffect.getEffects();
        if (!(event.getEntity() instanceof LivingEntity)) return;
        LivingEntity entity = (LivingEntity) event.getEntity();
        if (!entity.hasMetadata(tag)) return;
        // Only the first metadata value is read. It holds the epoch-millisecond expiry written by
        // disableKnockback.
        long time = entity.getMetadata(tag).get(0).asLong();
        // An expired mark is removed lazily on the first hit after it lapses, not on a timer, and
        // that hit keeps its knockback.
        if (time - System.currentTimeMillis() <= 0L) {
            entity.removeMetadata(tag, Core.getInstance());
            return;
        }

        if (MinecraftVersion.isPaper() && MinecraftVersion.getVersionNumber() >= 1120) {
            KnockbackListener.cancelKnockback(entity);
            if (e == null) return;
        }

        // Deferred through SchedulerUtils so the zero velocity is applied after the damage event
        // has been handled rather than inside it.
        SchedulerUtils.runTaskLater(() -> {
            entity.setVelocity(new Vector(0f, 0f, 0f));
        });
    }

    /**
     * Same scheme as the other effect classes but with its own mask. Only a one-char string is
     * altered here.
     */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x69;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a rotating XOR key.
    private static String decode(int seed, char[] chars) {
        // The seed is combined with the key for index modulo 7, so indexes 0, 7 and 14 share a
        // key.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0: key = 48; break;
                case 1: key = 71; break;
                case 2: key = 106; break;
                case 3: key = 46; break;
                case 4: key = 13; break;
                case 5: key = 70; break;
                default: key = 105; break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
