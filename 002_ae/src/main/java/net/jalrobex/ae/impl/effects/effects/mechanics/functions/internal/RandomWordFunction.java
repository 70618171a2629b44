/*
 * Splits its argument into pieces and returns one of them chosen uniformly at random. The
 * function's name is computed once at class load by toKeyChars and decodeText.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.functions.internal;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.FunctionType;

import org.bukkit.entity.LivingEntity;

public class RandomWordFunction implements FunctionType {

    private static final String name = decodeText(31, toKeyChars(""));

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String parse(String args, LivingEntity p, ExecutionTask executionTask) {

        // Arrays.asList wraps the split array as a fixed-size list, which is only read here.
        List<String> split = Arrays.asList(args.split(""));

        // String.split always yields at least one element, so nextInt gets a positive bound; with
        // three pieces, nextInt(3) returns 0, 1 or 2, each equally likely.
        return split.get(ThreadLocalRandom.current().nextInt(split.size()));
    }

    // decodes the obfuscated string constants
    private static String decodeText(int key, char[] bytes) {
        char[] data = bytes;
        int modKey = key;
        // Each char is XORed in place with the key XORed with a constant chosen by position mod 7,
        // so with key 31, position 0 uses 31 ^ 103 = 120.
        for(int i = 0; i < data.length; ++i) {
            int modulator = modKey;
            switch(i % 7) {
                case 0:
                    modulator ^= 103;
                    break;
                case 1:
                    modulator ^= 66;
                    break;
                case 2:
                    modulator ^= 63;
                    break;
                case 3:
                    modulator ^= 118;
                    break;
                case 4:
                    modulator ^= 41;
                    break;
                case 5:
                    modulator ^= 101;
                    break;
                default:
                    modulator ^= 98;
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
            chars[index] = (char)(chars[index] ^ 0x62);
        }
        return chars;
    }
}
