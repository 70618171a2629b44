/*
 * Turns an argument holding two integer bounds into a random integer between them, inclusive,
 * returned as text. It returns 0 whenever the bounds can't be read or drawn from. Each result is
 * also stored in the shared static lastRandom, so the latest value from any caller can still be
 * read after parse returns.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.functions.internal;

import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.FunctionType;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.LivingEntity;

public class RandomNumberFunction implements FunctionType {

    /**
     * Overwritten by every parse call, including failed ones, which store 0.
     */
    public static int lastRandom;

    private static int[] values;

    private static final String name;

    static {
        setValues(null);
        name = decodeText(74, toKeyChars(""));
        lastRandom = 0;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String parse(String cmd, LivingEntity p, ExecutionTask executionTask) {
        // Only the first two pieces are read; with fewer, the index error is caught below and the
        // result stays 0.
        String[] split = cmd.split("");
        int random = 0;
        try {
            int min = ASManager.parseInt(split[0]);
            int max = ASManager.parseInt(split[1]);
            // Adding 1 makes max inclusive: bounds 3 and 5 give nextInt(3, 6), so 3, 4 or 5; a min
            // above max makes nextInt throw, which also yields 0.
            random = ThreadLocalRandom.current().nextInt(min, max + 1);
        } catch (Exception e) {
            // invalid bounds fall back to 0
        }

        lastRandom = random;

        return Integer.toString(random);
    }

    public static void setValues(int[] valueArray) {
        values = valueArray;
    }

    public static int[] getValues() {
        return values;
    }

    // decodes the obfuscated string constants
    private static String decodeText(int key, char[] bytes) {
        char[] data = bytes;
        int modKey = key;
        // Each char is XORed in place with the key XORed with one of seven constants picked by
        // position mod 7; with key 74, position 8 gives 8 % 7 = 1, so the mask is 74 ^ 61 = 119.
        for(int i = 0; i < data.length; ++i) {
            int modulator = modKey;
            switch(i % 7) {
                case 0:
                    modulator ^= 34;
                    break;
                case 1:
                    modulator ^= 61;
                    break;
                case 2:
                    modulator ^= 124;
                    break;
                case 3:
                    modulator ^= 44;
                    break;
                case 4:
                    modulator ^= 71;
                    break;
                case 5:
                    modulator ^= 123;
                    break;
                default:
                    modulator ^= 28;
            }
            data[i] ^= (char)modulator;
        }
        return new String(data).intern();
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        int index;
        // Only arrays shorter than two chars have their first char flipped with 0x1c; longer ones
        // pass through unchanged.
        if (chars.length < 2) {
            index = 0;
            chars[index] = (char)(chars[index] ^ 0x1c);
        }
        return chars;
    }
}
