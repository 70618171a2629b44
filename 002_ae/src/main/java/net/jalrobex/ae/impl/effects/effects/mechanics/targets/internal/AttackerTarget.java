/*
 * Resolves to the attacker stored on the execution task's builder as a one-element target list,
 * without looking at the trigger name or arguments. The registered name is produced once at class
 * initialization by passing the key chars through toKeyChars and then decode.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal;

import java.util.Collections;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetResults;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetType;

public class AttackerTarget extends TargetType {

    /**
     * Decoded during class initialization, so it is ready before any constructor passes it to the
     * superclass.
     */
    private static final String targetName = decode(122, toKeyChars(""));

    public AttackerTarget() {
        super(targetName);
    }

    @Override
    public TargetResults getTargets(String triggerName, String arguments, ExecutionTask executionTask) {
        // Collections.singletonList accepts null, so if getAttacker returns null the result still
        // holds one entry, a null one.
        return new TargetResults(Collections.singletonList(executionTask.getBuilder().getAttacker()));
    }

    // Single-character chunks get an extra XOR before decoding
    private static char[] toKeyChars(String str) {
        // toCharArray gives a new array, so the XOR here and the writes in decode never alter the
        // source string.
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= ' ';
        }
        return chars;
    }

    /**
     * XORs each character in place with key ^ roundKey, choosing roundKey by position % 7 from
     * seven fixed values, then interns the resulting string.
     */
    private static String decode(int key, char[] chars) {
        int position = 0;
        int length = chars.length;

        for (int baseKey = key; length > position; ++position) {
            int roundKey;
            switch(position % 7) {
                case 0:
                    roundKey = Integer.parseInt("45");
                    break;
                case 1:
                    roundKey = Integer.parseInt("96");
                    break;
                case 2:
                    roundKey = Integer.parseInt("14");
                    break;
                case 3:
                    roundKey = Integer.parseInt("66");
                    break;
                case 4:
                    roundKey = Integer.parseInt("85");
                    break;
                case 5:
                    roundKey = Integer.parseInt("37");
                    break;
                default:
                    roundKey = Integer.parseInt("32");
            }

            int currentKey = baseKey;
            int currentIndex = position;
            char[] target = chars;
            char targetChar = target[currentIndex];
            target[currentIndex] = (char) (targetChar ^ (currentKey ^ roundKey));
        }

        return (new String(chars)).intern();
    }

}
