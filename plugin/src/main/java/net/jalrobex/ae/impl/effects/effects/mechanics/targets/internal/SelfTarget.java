/*
 * Supplies a target type that resolves to the executing task's main entity, whatever the key or
 * target string, as a single-element result.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal;

import java.util.Collections;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetResults;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetType;

public class SelfTarget extends TargetType {
    /**
     * Static initialization runs before any constructor, so typeName is already decoded when the
     * constructor hands it to the superclass.
     */
    private static final String typeName = decode(68, toChars("V?+w"));

    public SelfTarget() {
        super(SelfTarget.typeName);
    }

    @Override
    public TargetResults getTargets(String key, String targetString, ExecutionTask task) {
        // A new one-element list is built on every call; singletonList makes it unmodifiable.
        return new TargetResults(Collections.singletonList(task.getBuilder().getMain()));
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x63;
        }
        return chars;
    }

    // Decodes an obfuscated string
    private static String decode(int seed, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 85;
                    break;
                case 4:
                    key = 30;
                    break;
                case 5:
                    key = 119;
                    break;
                default:
                    key = 99;
                    break;
            }
            // Each character is flipped by seed XOR a key picked by index modulo 7, and interning
            // on the next line returns the pooled instance for equal results.
            chars[index] = (char) (chars[index] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
