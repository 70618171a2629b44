/*
 * Supplies a named function that reads its input as a double and returns it rounded to the nearest
 * whole number as text. The target and task arguments are ignored. The name is decoded once during
 * class load, and getName returns it.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.functions.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.FunctionType;

import org.bukkit.entity.LivingEntity;

public class RoundFunction implements FunctionType {

    /**
     * The input is five characters long, so prepare leaves it unchanged before decode.
     */
    private static final String name = decode(90, prepare(".D$eo"));

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String parse(String in, LivingEntity target, ExecutionTask task) {
        // Math.round rounds halves upward, so "2.5" gives 3 and "-2.5" gives -2. The long result
        // prints without a decimal point, as in "3". Non-numeric input such as "abc" makes
        // Double.parseDouble throw NumberFormatException, and null throws NullPointerException;
        // neither is caught here.
        return Math.round(Double.parseDouble(in)) + "";
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // This runs only for a one-character input, whose first char is flipped before decode
            // runs.
            chars[0] ^= 0x4c;
        }
        return chars;
    }

    // Decodes an XOR-masked string constant.
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            // The masks cycle with period seven, and cases 3 and 4 share the same value.
            switch (index % 7) {
                case 0:
                    mask = 6;
                    break;
                case 1:
                    mask = 113;
                    break;
                case 2:
                    mask = 11;
                    break;
                case 3:
                    mask = 81;
                    break;
                case 4:
                    mask = 81;
                    break;
                case 5:
                    mask = 92;
                    break;
                default:
                    mask = 76;
                    break;
            }

            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }

        return new String(chars).intern();
    }
}
