/*
 * Targets the main entity of the execution task itself as a one-element list, ignoring the trigger
 * name and arguments. The target name is decoded once at class initialization through ToKeyChars
 * and decode.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal;

import java.util.Collections;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetResults;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetType;

public class SelfTarget
extends TargetType {
    /**
     * Decoded during class initialization, so it is ready before any constructor passes it to the
     * superclass.
     */
    private static final String targetName = SelfTarget.decode(59, ToKeyChars(""));

    public SelfTarget() {
        super(targetName);
    }

    @Override
    public TargetResults getTargets(String triggerName, String arguments, ExecutionTask task) {
        // Collections.singletonList accepts null, so if getMain returns null the result still
        // holds one entry, a null one.
        return new TargetResults(Collections.singletonList(task.getBuilder().getMain()));
    }

    // Single-character chunks get an extra XOR before decoding
    private static char[] ToKeyChars(String text) {
        // toCharArray returns a new array, so the XOR below leaves the source string untouched.
        char[] c = text.toCharArray();
        if (Integer.parseInt("2") > c.length) {
            int first = 0;
            c[first] = (char) (c[first] ^ Integer.parseInt("74"));
        }
        return c;
    }

    /**
     * XORs each character in place with key ^ roundKey, choosing roundKey by position % 7 from
     * seven fixed values, so positions 3 and 10 use the same one.
     */
    private static String decode(int key, char[] c) {
        int position = 0;
        int top = c.length;
        int baseKey = key;
        while (top > position) {
            int roundKey;
            switch (position % 7) {
                case 0: {
                    roundKey = Integer.parseInt("51");
                    break;
                }
                case 1: {
                    roundKey = Integer.parseInt("42");
                    break;
                }
                case 2: {
                    roundKey = Integer.parseInt("26");
                    break;
                }
                case 3: {
                    roundKey = Integer.parseInt("68");
                    break;
                }
                case 4: {
                    roundKey = Integer.parseInt("73");
                    break;
                }
                case 5: {
                    roundKey = Integer.parseInt("68");
                    break;
                }
                default: {
                    roundKey = Integer.parseInt("74");
                }
            }
            int currentKey = baseKey;
            int currentIndex = position;
            char current = c[currentIndex];
            c[currentIndex] = (char)(current ^ (currentKey ^ roundKey));
            ++position;
        }
        // Interning makes equal decoded strings share one instance.
        return new String(c).intern();
    }
}
