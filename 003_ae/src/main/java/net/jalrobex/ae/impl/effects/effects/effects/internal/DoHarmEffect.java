/*
 * Deals a configured amount of damage to the target through the execution task's damage handler.
 * The constructor declares argument 0 as an Integer. executeEffect parses that argument, negates
 * it, and passes it to the handler's damage method. The call also passes the entity and the
 * counterpart entity that getOtherEntity returns. The three descriptive strings come from
 * decodedStrings, which the static initializer builds at class load.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class DoHarmEffect extends AdvancedEffect {
    public DoHarmEffect(JavaPlugin plugin) {
        super(plugin, decodedStrings[1], decodedStrings[0], decodedStrings[2]);

        // Registers argument index 0 as an Integer with the base class's argument handling.
        addArgument(0, Integer.class);
    }

    private static final String[] decodedStrings;

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity entity, String[] args) {
        executionTask.getDamageHandler().damage(entity, getOtherEntity(entity, executionTask),
                -ASManager.parseInt(args[0]));
        return true;
    }

    /*============================== decrypt methods ==============================*/
    static private char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 83;
        }

        return chars;
    }

    static private String decodeString(int key, char[] chars) {
        // Every char is XORed in place with the key mixed with one of seven values picked by index
        // modulo 7, then the string is interned.
        for (int length = chars.length, index = 0; length > index; ++index) {
            switch (index % 7) {
                case 0:
                    chars[index] ^= key ^ 89;
                    break;
                case 1:
                    chars[index] ^= key ^ 112;
                    break;
                case 2:
                    chars[index] ^= key ^ 104;
                    break;
                case 3:
                    chars[index] ^= key ^ 91;
                    break;
                case 4:
                    chars[index] ^= key ^ 88;
                    break;
                case 5:
                    chars[index] ^= key ^ 72;
                    break;
                default:
                    chars[index] ^= key ^ 83;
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
        int partLength = 37;
        int position = -1;

        String resultString;
        while (true) {
            position++;
            // Takes partLength chars from position. With the first length of 37 that is indices 0
            // to 36, the char at 37 gives the next length, and the pre-increment starts the next
            // part at 38.
            resultString = decodeString('3', toXorChars(packed.substring(position, position + partLength)));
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
