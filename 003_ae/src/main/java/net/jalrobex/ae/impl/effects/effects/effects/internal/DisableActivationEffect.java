/*
 * Temporarily blocks a named ability for the target entity. executeEffect reads the ability name
 * and a duration in seconds from its arguments. It records both against the entity's UUID through
 * ActionExecution.addDisabledAbility, which holds the state. The constructor's three strings come
 * from decodedStrings, which the static initializer fills at class load.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.Locale;

import net.jalrobex.ae.impl.effects.effects.actions.ActionExecution;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class DisableActivationEffect extends AdvancedEffect {
    public DisableActivationEffect(JavaPlugin plugin) {
        super(plugin, decodedStrings[1], decodedStrings[2], decodedStrings[0]);
    }

    private static final String[] decodedStrings;

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity entity, String[] args) {
        // Lower-cased with Locale.ROOT, so "Fire" and "FIRE" map to the same key whatever the
        // server's default locale, which could otherwise change how letters such as 'I' are
        // lowered.
        String ability = args[0].toLowerCase(Locale.ROOT);
        // Requires a second argument; args[1] is passed through unchanged as the duration in
        // seconds.
        int seconds = ASManager.parseInt(args[1]);

        // Keyed by the entity's UUID, so the ability is recorded against that identity rather than
        // this LivingEntity reference.
        ActionExecution.addDisabledAbility(entity.getUniqueId(), ability, seconds);
        return true;
    }

    /*============================== decrypt methods ==============================*/
    static private char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 47;
        }

        return chars;
    }

    static private String decodeString(int key, char[] chars) {
        // XORs every char in place with the key mixed with one of seven per-position values,
        // cycling by index modulo 7, then interns the resulting string.
        for (int length = chars.length, index = 0; length > index; ++index) {
            switch (index % 7) {
                case 0:
                    chars[index] ^= key ^ 1;
                    break;
                case 1:
                    chars[index] ^= key ^ 34;
                    break;
                case 2:
                    chars[index] ^= key ^ 38;
                    break;
                case 3:
                    chars[index] ^= key ^ 88;
                    break;
                case 4:
                    chars[index] ^= key ^ 123;
                    break;
                case 5:
                    chars[index] ^= key ^ 122;
                    break;
                default:
                    chars[index] ^= key ^ 47;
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
        int partLength = 19;
        int position = -1;

        String resultString;
        while (true) {
            position++;
            // A part is partLength chars from position. With the first length of 19 it takes
            // indices 0 to 18, the char at 19 holds the next length, and the next part begins at
            // 20.
            resultString = decodeString('\u001c', toXorChars(packed.substring(position, position + partLength)));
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
