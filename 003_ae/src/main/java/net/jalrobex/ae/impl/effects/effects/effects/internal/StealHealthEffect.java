/*
 * Moves health from another entity to the acting one. executeEffect gets the other entity from
 * getOtherEntity and reads args[0] as a double. It damages that entity by this amount through the
 * task's damage handler, then heals the actor by the same amount. The constructor hands three
 * entries of decodedStrings to AdvancedEffect; the static block fills that table once through
 * toChars and decode.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class StealHealthEffect extends AdvancedEffect {
    private static final String[] decodedStrings;

    static {
        // Splits the encoded table into length-prefixed segments and decodes each one
        String[] strings = new String[3];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char segmentLength = '\f';
        int position = -1;
        do {
            // position starts at -1, so ++position steps past the length char. With the first
            // length of 12, this takes substring(0, 12) and then moves position to 12, where the
            // next length char sits.
            strings[index++] = StealHealthEffect.decode(60, StealHealthEffect.toChars(encoded.substring(++position, position + segmentLength)));
            if ((position += segmentLength) >= length) {
                break;
            }
            segmentLength = encoded.charAt(position);
        } while (true);
        decodedStrings = strings;
    }

    public StealHealthEffect(JavaPlugin javaPlugin) {
        super(javaPlugin, decodedStrings[0], decodedStrings[1], decodedStrings[2]);
        addArgument(0, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] args) {
        LivingEntity otherEntity = getOtherEntity(livingEntity, executionTask);
        // This is parsed as a double although argument 0 is registered as Integer; text that is
        // not a number throws NumberFormatException.
        double amount = Double.parseDouble(args[0]);
        executionTask.getDamageHandler().damage(otherEntity, livingEntity, amount);
        // Heals by the requested amount rather than by the damage actually dealt, and only after
        // the damage call has run.
        executionTask.getDamageHandler().heal(livingEntity, amount);
        return true;
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            int first = 0;
            chars[first] = (char)(chars[first] ^ 0x37);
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
            result[index] = (char)(result[index] ^ mask ^ (index % 7 != 0 ? (index % 7 != 1 ? (index % 7 != 2 ? (index % 7 != 3 ? (index % 7 != 4 ? (index % 7 != 5 ? 55 : 40) : 2) : 66) : 115) : 84) : 49));
            ++index;
        }
        return new String(result).intern();
    }
}
