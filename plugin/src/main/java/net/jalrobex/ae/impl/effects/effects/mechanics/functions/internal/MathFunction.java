/*
 * Supplies a named function whose parse step hands its whole input to
 * AManager.parseThroughCalculator and returns the resulting double as text. The target entity and
 * task are ignored. The name is built once at class load by prepare and decode, and getName
 * returns that same interned string on every call.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.functions.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.FunctionType;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.entity.LivingEntity;

public class MathFunction implements FunctionType {

    /**
     * Computed during static initialization; prepare leaves this four-character input unchanged,
     * so decode alone produces the name.
     */
    private static final String name = decode(69, prepare("\n{II"));

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String parse(String in, LivingEntity target, ExecutionTask task) {
        // Double.toString gives forms like "4.0" even for whole results, and very large or very
        // small magnitudes come out in exponent form such as "1.0E7".
        return Double.toString(AManager.parseThroughCalculator(in));
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        // Only a one-character input is altered here; longer inputs pass straight through to
        // decode.
        if (chars.length < 2) {
            chars[0] ^= 0x7f;
        }
        return chars;
    }

    // Decodes an XOR-masked string constant.
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            // The mask repeats every seven positions; case 5 and the default both use 127, so
            // indexes 5 and 6 share a mask.
            switch (index % 7) {
                case 0:
                    mask = 34;
                    break;
                case 1:
                    mask = 95;
                    break;
                case 2:
                    mask = 120;
                    break;
                case 3:
                    mask = 100;
                    break;
                case 4:
                    mask = 97;
                    break;
                case 5:
                    mask = 127;
                    break;
                default:
                    mask = 127;
                    break;
            }

            // Applying the same key and mask again restores the input, since XOR is its own
            // inverse.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }

        // intern returns the pooled instance, so equal strings from other classes share one
        // object.
        return new String(chars).intern();
    }
}
