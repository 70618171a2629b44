/*
 * Parses its argument as a double and returns it rounded to the nearest whole number, as text.
 * Unparseable input is not caught, so the NumberFormatException from Double.parseDouble reaches
 * the caller.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.functions.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.FunctionType;

import org.bukkit.entity.LivingEntity;

public class RoundFunction implements FunctionType {

    private static final String name = decodeText(70, toKeyChars(""));

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String parse(String preParsed, LivingEntity p, ExecutionTask executionTask) {
        double toBeRounded = Double.parseDouble(preParsed);

        // Math.round rounds halves upward, so 2.5 gives "3" and -2.5 gives "-2"; it returns a
        // long, so the text never carries a decimal part.
        return Math.round(toBeRounded)+"";
    }

    // decodes the obfuscated string constants
    private static String decodeText(int key, char[] bytes) {
        char[] data = bytes;
        int modKey = key;
        // Each char is XORed with the key XORed with a constant picked by position mod 7; with key
        // 70, position 2 uses 70 ^ 110 = 40.
        for(int i = 0; i < data.length; ++i) {
            int modulator = modKey;
            switch(i % 7) {
                case 0:
                    modulator ^= 24;
                    break;
                case 1:
                    modulator ^= 15;
                    break;
                case 2:
                    modulator ^= 110;
                    break;
                case 3:
                    modulator ^= 82;
                    break;
                case 4:
                    modulator ^= 11;
                    break;
                case 5:
                    modulator ^= 34;
                    break;
                default:
                    modulator ^= 90;
            }
            data[i] ^= (char)modulator;
        }
        return new String(data).intern();
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        int index;
        if (chars.length < 2) {
            index = 0;
            chars[index] = (char)(chars[index] ^ 0x5a);
        }
        return chars;
    }
}
