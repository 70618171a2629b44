/*
 * Evaluates the text inside its tag as an arithmetic expression through
 * ASManager.parseThroughCalculator and puts the result back as text. The tag name is decoded once
 * at class load by prepareChars and decode.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.functions.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.FunctionType;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.LivingEntity;

public class MathFunction implements FunctionType {

    private static final String functionName = decode(121, prepareChars(""));
    @Override
    public String getName() {
        return functionName;
    }

    @Override
    public String parse(String stringInt, LivingEntity entity, ExecutionTask executionTask) {
        // Double.toString always renders a decimal form, so an expression worth 5 comes back as
        // "5.0", not "5". Large or tiny values switch to exponent form, such as "1.0E7".
        return Double.toString(ASManager.parseThroughCalculator(stringInt));
    }

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x68;
        }
        return chars;
    }

    /**
     * The mask cycles every seven chars, and the key is XORed into each mask before it is applied.
     */
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 37;
                    break;
                case 1:
                    mask = 56;
                    break;
                case 2:
                    mask = 105;
                    break;
                case 3:
                    mask = 16;
                    break;
                case 4:
                    mask = 3;
                    break;
                case 5:
                    mask = 59;
                    break;
                default:
                    mask = 104;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
