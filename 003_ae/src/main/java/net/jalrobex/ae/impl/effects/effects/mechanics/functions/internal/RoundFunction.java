/*
 * Parses its text argument as a double, rounds it to the nearest whole number and returns that
 * number as text; the entity and task arguments are not used.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.functions.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.FunctionType;

import org.bukkit.entity.LivingEntity;

public class RoundFunction implements FunctionType {

    private static final String functionName = decodeString(34, xorChars(""));

    @Override
    public String getName() {
        return functionName;
    }

    @Override
    public String parse(String s, LivingEntity livingEntity, ExecutionTask executionTask) {
        // Math.round rounds halves toward positive infinity, so 2.5 gives "3" and -2.5 gives "-2";
        // non-numeric text makes parseDouble throw NumberFormatException, which is not caught
        // here.
        return Math.round(Double.parseDouble(s)) + "";
    }
    private static char[] xorChars(String str) {
        char[] y = str.toCharArray();
        if (y.length < 2) {
            y[0] ^= 127;
        }
        return y;
    }

    /**
     * Same scheme as the other helpers: XOR with x and a key cycling every seven positions, then
     * intern.
     */
    private static String decodeString(int x, char[] y) {
        for (int i = 0, j = y.length; i < j; i++) {
            int key;
            switch (i % 7) {
                case 0: key = 84; break;
                case 1: key = 71; break;
                case 2: key = 44; break;
                case 3: key = 93; break;
                case 4: key = 10; break;
                case 5: key = 105; break;
                default: key = 127; break;
            }
            y[i] ^= x ^ key;
        }
        return new String(y).intern();
    }
}
