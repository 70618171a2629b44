/*
 * Runs against the damage event that triggered the task. It passes that event, together with the
 * event's current final damage, to the task's damage handler. The effect depends on the task
 * builder holding an EntityDamageEvent.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class DoubleDamageEffect   extends AdvancedEffect {
    private static final String[] encodedStrings;

    public DoubleDamageEffect(JavaPlugin plugin) {
        super(plugin, encodedStrings[0], encodedStrings[1], encodedStrings[2]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity livingEntity, String[] args) {
        // Precondition: the builder's event must be an EntityDamageEvent, or this cast throws
        // ClassCastException.
        EntityDamageEvent event = (EntityDamageEvent) task.getBuilder().getEvent();
        // getFinalDamage includes the modifiers already applied to the event at this point, so the
        // amount passed on is the damage after those modifiers.
        task.getDamageHandler().damage(event, event.getFinalDamage(), false);
        return true;
    }


    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            // XORs the character only when the string has exactly one.
            chars[0] = (char)(chars[0] ^ 0x25);
        }
        return chars;
    }


    private static String decodeString(int key, char[] arr) {
        for (int i = 0, len = arr.length; i < len; ++i) {
            // The seven cases repeat along the array. For example, index 7 uses case 0 again.
            arr[i] = (char)(arr[i] ^ key ^ switch (i % 7) {
                case 0 -> 39;
                case 1 -> 24;
                case 2 -> 95;
                case 3 -> 49;
                case 4 -> 83;
                case 5 -> 48;
                default -> 37;
            });
        }
        return new String(arr).intern();
    }
    static {
        String[] decoded = new String[3];
        int idx = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\r';
        int pos = -1;
        // Decode each chunk; every chunk after the first is prefixed by its length
        while (true) {
            pos++;
            // decoded has three slots, so this loop must end after at most three chunks. A fourth
            // would overflow the array.
            decoded[idx++] = decodeString(61, toXorChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        encodedStrings = decoded;
    }

}
