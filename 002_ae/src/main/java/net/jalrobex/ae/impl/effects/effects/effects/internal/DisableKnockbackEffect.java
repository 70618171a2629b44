/*
 * Cancels knockback on an entity for a time. executeEffect stores an expiry time per entity UUID
 * in entityMap. The damage listener checks that map and, while the entry is still live, schedules
 * the entity's velocity to be reset to zero. An entry is removed only when its entity takes damage
 * after the expiry time. Until then it stays in the map.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.HashMap;
import java.util.UUID;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.SchedulerUtils;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class DisableKnockbackEffect   extends AdvancedEffect {
    /**
     * Maps an entity UUID to the wall-clock time, in milliseconds, at which its knockback immunity
     * ends.
     */
    private final HashMap<UUID, Long> entityMap;

    private static final String[] encodedStrings;

    public DisableKnockbackEffect(JavaPlugin plugin) {
        super(plugin, encodedStrings[2], encodedStrings[0], encodedStrings[1]);
        this.entityMap = new HashMap<>();
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity livingEntity, String[] args) {
        int duration = ASManager.parseInt(args[0]);
        // Converts ticks to milliseconds at 50 ms per tick. For example, 40 ticks gives now +
        // 2000. Running the effect again replaces the old expiry, even with a shorter one.
        this.entityMap.put(livingEntity.getUniqueId(), System.currentTimeMillis() + duration * 50L);
        return true;
    }

    /**
     * MONITOR together with ignoreCancelled means this handler runs after other handlers and skips
     * events already cancelled.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof LivingEntity livingEntity)) {
            return;
        }
        if (!this.entityMap.containsKey(livingEntity.getUniqueId())) {
            return;
        }
        // An expiry equal to the current time also counts as ended. The entry is removed here and
        // no reset is scheduled.
        if (this.entityMap.get(livingEntity.getUniqueId()) - System.currentTimeMillis() <= 0L) {
            this.entityMap.remove(livingEntity.getUniqueId());
            return;
        }
        // The reset is run as a later task instead of right away, so it happens after the current
        // damage event has been handled.
        SchedulerUtils.runTaskLater(() -> livingEntity.setVelocity(new Vector(0.0f, 0.0f, 0.0f)));
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        // Only single-character input is XORed.
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 2);
        }
        return chars;
    }


    private static String decodeString(int key, char[] arr) {
        for (int i = 0, len = arr.length; i < len; ++i) {
            arr[i] = (char)(arr[i] ^ key ^ switch (i % 7) {
                case 0 -> 107;
                case 1 -> 109;
                case 2 -> 28;
                case 3 -> 52;
                case 4 -> 75;
                case 5 -> 112;
                default -> 2;
            });
        }
        return new String(arr).intern();
    }
    static {
        String[] decoded = new String[3];
        int idx = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '#';
        int pos = -1;
        // Decode each chunk; every chunk after the first is prefixed by its length
        while (true) {
            pos++;
            decoded[idx++] = decodeString(65, toXorChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        encodedStrings = decoded;
    }

}
