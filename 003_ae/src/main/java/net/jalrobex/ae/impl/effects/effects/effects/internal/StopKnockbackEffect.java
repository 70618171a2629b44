/*
 * Stops an entity's movement by scheduling, through SchedulerUtils.runTaskLater, a task that sets
 * its velocity to zero. Because the reset is deferred, velocity applied after executeEffect
 * returns but before the task runs is also cleared. The constructor passes decodedStrings entries
 * 1, 0 and 2, in that order, to AdvancedEffect. No arguments are registered, so args is ignored.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.SchedulerUtils;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class StopKnockbackEffect extends AdvancedEffect {
    private static final String[] decodedStrings;

    static {
        // Splits the encoded table into length-prefixed segments and decodes each one
        String[] strings = new String[3];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char segmentLength = '\u0017';
        int position = -1;
        do {
            // This walks the segments as the other effects here do, but with key 53 and a first
            // segment of 23 chars. The first substring is therefore (0, 23), and the next length
            // char is at 23.
            strings[index++] = StopKnockbackEffect.decode(53, StopKnockbackEffect.toChars(encoded.substring(++position, position + segmentLength)));
            if ((position += segmentLength) >= length) {
                break;
            }
            segmentLength = encoded.charAt(position);
        } while (true);
        decodedStrings = strings;
    }

    public StopKnockbackEffect(JavaPlugin javaPlugin) {
        super(javaPlugin, decodedStrings[1], decodedStrings[0], decodedStrings[2]);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] args) {
        SchedulerUtils.runTaskLater(() -> livingEntity.setVelocity(new Vector(0, 0, 0)));
        // Returns true at scheduling time, before the velocity has actually been reset.
        return true;
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            int first = 0;
            chars[first] = (char)(chars[first] ^ 0x23);
        }
        return chars;
    }

    // XORs every char with the key and a rotating seven-value mask
    private static String decode(int key, char[] chars) {
        char[] result = chars;
        int length = chars.length;
        int mask = key;
        int index = 0;
        while (length > index) {
            result[index] = (char)(result[index] ^ mask ^ (index % 7 != 0 ? (index % 7 != 1 ? (index % 7 != 2 ? (index % 7 != 3 ? (index % 7 != 4 ? (index % 7 != 5 ? 35 : 5) : 13) : 83) : 68) : 9) : 99));
            ++index;
        }
        return new String(result).intern();
    }
}
