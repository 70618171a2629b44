/*
 * Suppresses knockback on entities for a limited time. executeEffect stores an expiry timestamp
 * per entity UUID in entityMap. onDamage, a Bukkit event handler, checks that map on each damage
 * event and drops expired entries. For entities still covered, it schedules their velocity to be
 * reset to zero. The map belongs to the instance, so timestamps written by executeEffect are seen
 * only by this same object's handler.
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

public class DisableKnockbackEffect extends AdvancedEffect {

    public DisableKnockbackEffect(JavaPlugin plugin) {
        super(plugin, decodedStrings[0], decodedStrings[2], decodedStrings[1]);
    }

    /**
     * Maps an entity UUID to the wall-clock millisecond at which protection ends; an entry is
     * removed only when a damage event finds it expired.
     */
    private final HashMap<UUID, Long> entityMap = new HashMap<>();

    private static final String[] decodedStrings;

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity entity, String[] args) {
        int lengthTicks = ASManager.parseInt(args[0]);
        // Ticks are converted at 50 ms each, 20 per second, so 40 ticks gives now plus 2000 ms.
        long durationMillis = System.currentTimeMillis() + (lengthTicks * 50L);
        // A second call for the same entity replaces the earlier expiry rather than adding to it.
        entityMap.put(entity.getUniqueId(), durationMillis);

        return true;
    }

    /**
     * MONITOR with ignoreCancelled means this runs after handlers of every other priority and only
     * for damage that was not cancelled.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onDamage(EntityDamageEvent e) {
        if (!(e.getEntity() instanceof LivingEntity)) {
            return;
        }

        LivingEntity entity = (LivingEntity) e.getEntity();
        if (!entityMap.containsKey(entity.getUniqueId())) {
            return;
        }

        // An expiry equal to or earlier than now counts as ended; removing it here keeps stale
        // timestamps out of the map.
        if (entityMap.get(entity.getUniqueId()) - System.currentTimeMillis() <= 0) {
            entityMap.remove(entity.getUniqueId());
            return;
        }

        // Deferred to a later task, so the zero velocity is set after this handler returns rather
        // than while the damage event is still being processed.
        SchedulerUtils.runTaskLater(() -> {
            entity.setVelocity(new Vector(0, 0, 0));
        });

    }

    /*============================== decrypt methods ==============================*/
    static private char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 37;
        }

        return chars;
    }

    static private String decodeString(int key, char[] chars) {
        // Each char is XORed in place with the key joined to one of seven values chosen by index
        // modulo 7; the output is interned.
        for (int length = chars.length, index = 0; length > index; ++index) {
            switch (index % 7) {
                case 0:
                    chars[index] ^= key ^ '@';
                    break;
                case 1:
                    chars[index] ^= key ^ 40;
                    break;
                case 2:
                    chars[index] ^= key ^ 88;
                    break;
                case 3:
                    chars[index] ^= key ^ 46;
                    break;
                case 4:
                    chars[index] ^= key ^ 80;
                    break;
                case 5:
                    chars[index] ^= key ^ 57;
                    break;
                default:
                    chars[index] ^= key ^ 37;
                    break;
            }
        }

        return (new String(chars)).intern();
    }

    static {
        int count = 0;
        String[] strings = new String[3];
        String packed = "";
        int packedLength = "".length();
        int partLength = 17;
        int position = -1;

        String resultString;
        while (true) {
            position++;
            // Reads partLength chars from position. With the first length of 17 that is indices 0
            // to 16, the char at 17 gives the next length, and the following part starts at 18.
            resultString = decodeString('\\', toXorChars(packed.substring(position, position + partLength)));
            strings[count++] = resultString;
            if ((position += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(position);
        }
        decodedStrings = strings;
    }
    /*============================== decrypt methods ==============================*/
}
