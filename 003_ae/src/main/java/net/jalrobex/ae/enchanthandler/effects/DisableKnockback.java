/*
 * Suppresses knockback on living entities for a limited time. disableKnockback stores an expiry
 * time in milliseconds as metadata under a fixed key. onDamage runs at MONITOR priority, and only
 * for damage events that are not cancelled. It reads the expiry back and clears it once it has
 * passed. Otherwise it cancels the knockback through KnockbackListener on Paper, zeroes the
 * velocity in a scheduled task, or does both, depending on the server and on FreezeEffect's shared
 * disabled switch.
 */
package net.jalrobex.ae.enchanthandler.effects;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.SchedulerUtils;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.util.Vector;

public class DisableKnockback implements Listener {

    private static final String tag = decodeString(75, toCharKey(""));


    /**
     * One tick counts as 50 ms, so 20 ticks gives an expiry 1000 ms from now. Calling this again
     * replaces the earlier expiry.
     */
    public static void disableKnockback(LivingEntity ent, int ticks) {
        ent.setMetadata(tag, new FixedMetadataValue(Core.getInstance(), System.currentTimeMillis() + 50L * ticks));
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onDamage(EntityDamageEvent event) {
        boolean freeze = FreezeEffect.isFreezeDisabled();
        if (!(event.getEntity() instanceof LivingEntity)) return;
        LivingEntity entity = (LivingEntity) event.getEntity();
        if (!entity.hasMetadata(tag)) return;

        // Only the first metadata value stored under the key is read.
        long endTime = ((MetadataValue) entity.getMetadata(tag).get(0)).asLong();
        // Expired entries are not removed by a timer. They are removed lazily here, on the first
        // damage after the deadline, and that hit still gets normal knockback.
        if (endTime - System.currentTimeMillis() <= 0L) {
            entity.removeMetadata(tag, Core.getInstance());
            return;
        }

        // On Paper with a version number of at least 1120, KnockbackListener cancels the
        // knockback. The velocity reset below then also runs only while freeze is flagged
        // disabled.
        if (MinecraftVersion.isPaper() && MinecraftVersion.getVersionNumber() >= 1120) {
            KnockbackListener.cancelKnockback(entity);
            if (!freeze) return;
        }
        // The velocity is reset from a task handed to SchedulerUtils rather than directly inside
        // the event handler.
        SchedulerUtils.runTaskLater(() -> entity.setVelocity(new Vector(0, 0, 0)));
    }

    // Prepares the character buffer of an encoded string constant
    private static char[] toCharKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x45;
        }
        return chars;
    }

    // Decodes an encoded string constant with the given key
    private static String decodeString(int key, char[] chars) {
        int[] masks = {10, 28, 26, 116, 127, 6, 69};
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
        }
        return new String(chars).intern();
    }
}
