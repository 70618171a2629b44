/*
 * Exposes a function that evaluates its text argument with ASManager.parseThroughCalculator and
 * returns the result as a string. Its name is built once at class load by the two private char
 * helpers at the end of the class.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.functions.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.FunctionType;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.LivingEntity;

public class MathFunction implements FunctionType {

    /**
     * Computed once when the class loads and shared by every instance; getName hands back this
     * same interned string.
     */
    private static final String functionName = decodeString(51, xorChars(""));

    @Override
    public String getName() {
        return functionName;
    }

    @Override
    public String parse(String s, LivingEntity livingEntity, ExecutionTask executionTask) {
        // Double.toString always keeps a decimal part, so a whole result such as 4 comes back as
        // "4.0"; the entity and task arguments are not used.
        return Double.toString(ASManager.parseThroughCalculator(s));
    }
    private static char[] xorChars(String str) {
        char[] y = str.toCharArray();
        if (y.length < 2) {
            y[0] ^= 29;
        }
        return y;
    }

    /**
     * XORs each character with x combined with one of seven keys picked by position modulo 7, then
     * interns the result so equal outputs share one instance.
     */
    private static String decodeString(int x, char[] y) {
        for (int i = 0, j = y.length; i < j; i++) {
            int key;
            switch (i % 7) {
                case 0: key = 89; break;
                case 1: key = 101; break;
                case 2: key = 13; break;
                case 3: key = 17; break;
                case 4: key = 13; break;
                case 5: key = 15; break;
                default: key = 29; break;
            }
            y[i] ^= x ^ key;
        }
        return new String(y).intern();
    }
}
