/*
 * Turns off an ability, named by ID, for the target entity for a given duration. It records this
 * through ActionExecution, keyed by the entity's UUID. executeEffect needs at least two arguments,
 * the ID and the duration, because it reads args[0] and args[1] without checking the length.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.Locale;

import net.jalrobex.ae.impl.effects.effects.actions.ActionExecution;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class DisableActivationEffect   extends AdvancedEffect {
    private static final String[] encodedStrings;

    public DisableActivationEffect(JavaPlugin plugin) {
        super(plugin, encodedStrings[2], encodedStrings[0], encodedStrings[1]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity livingEntity, String[] args) {
        // Locale.ROOT makes the lowercasing the same on every server locale, so IDs in any letter
        // case map to one key.
        String id = args[0].toLowerCase(Locale.ROOT);
        // The duration is passed on without any unit conversion here.
        int duration = ASManager.parseInt(args[1]);

        ActionExecution.addDisabledAbility(livingEntity.getUniqueId(), id, duration);
        return true;
    }


    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        // XORs the sole character only when the string is one character long.
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x19);
        }
        return chars;
    }


    private static String decodeString(int key, char[] arr) {
        for (int i = 0, len = arr.length; i < len; ++i) {
            // Works the same way as in the sibling effects, but with this class's own key and its
            // own seven-value cycle.
            arr[i] = (char)(arr[i] ^ key ^ switch (i % 7) {
                case 0 -> 5;
                case 1 -> 82;
                case 2 -> 87;
                case 3 -> 39;
                case 4 -> 69;
                case 5 -> 24;
                default -> 25;
            });
        }
        return new String(arr).intern();
    }
    static {
        String[] decoded = new String[3];
        int idx = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u001e';
        int pos = -1;
        // Decode each chunk; every chunk after the first is prefixed by its length
        while (true) {
            pos++;
            // pos starts at -1, so the first pos++ lands on index 0. Later increments step over
            // the length char that comes before each chunk.
            decoded[idx++] = decodeString(75, toXorChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        encodedStrings = decoded;
    }

}
