/*
 * Keeps the text inside its tag only once a permanent effect is being removed, and gives empty
 * text in every other case; IfStartsFunction is its mirror for the active phase. The tag name is
 * decoded once, when the class loads.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.functions.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.FunctionType;

import org.bukkit.entity.LivingEntity;

public class IfEndsFunction implements FunctionType {

    private static final String functionName = decode(56, prepareChars(""));
    @Override
    public String getName() {
        return functionName;
    }

    // Passes the text through only for a permanent effect that has been removed
    @Override
    public String parse(String stringInt, LivingEntity entity, ExecutionTask executionTask) {
        // A non-permanent effect always yields empty text, whatever isRemoved reports. For a
        // permanent effect wrapping "done", the result is empty while the effect is active and
        // "done" after removal.
        if (!executionTask.getBuilder().isPermanent()) return "";
        return executionTask.getBuilder().isRemoved() ? stringInt : "";
    }

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x14;
        }
        return chars;
    }

    /**
     * XORs each char with key ^ a mask picked by index % 7, then interns the resulting string.
     */
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 6;
                    break;
                case 1:
                    mask = 127;
                    break;
                case 2:
                    mask = 21;
                    break;
                case 3:
                    mask = 50;
                    break;
                case 4:
                    mask = 45;
                    break;
                case 5:
                    mask = 74;
                    break;
                default:
                    mask = 20;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
