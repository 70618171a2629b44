/*
 * Keeps the text inside its tag only while a permanent effect is still active, and gives empty
 * text in every other case; IfEndsFunction is its mirror for removal. The tag name is decoded
 * once, when the class loads.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.functions.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.FunctionType;

import org.bukkit.entity.LivingEntity;

public class IfStartsFunction implements FunctionType {

    private static final String functionName = decode(31, prepareChars(""));
    @Override
    public String getName() {
        return functionName;
    }

    // Passes the text through only for a permanent effect that has not been removed
    @Override
    public String parse(String stringInt, LivingEntity entity, ExecutionTask executionTask) {
        // Non-permanent effects always get empty text, so this tag never passes anything through
        // for them.
        if (!executionTask.getBuilder().isPermanent()) return "";
        // The test is inverted from IfEndsFunction: wrapping "go" on a permanent effect gives "go"
        // before removal and empty text after it.
        return executionTask.getBuilder().isRemoved() ? "" : stringInt;
    }

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x36;
        }
        return chars;
    }

    /**
     * Each char is XORed with key ^ a mask chosen by index % 7, and the result is interned.
     */
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 16;
                    break;
                case 1:
                    mask = 60;
                    break;
                case 2:
                    mask = 35;
                    break;
                case 3:
                    mask = 61;
                    break;
                case 4:
                    mask = 65;
                    break;
                case 5:
                    mask = 83;
                    break;
                default:
                    mask = 54;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
