/*
 * Returns the location of the block recorded on the execution task's builder as the single target
 * location, ignoring the trigger name and arguments. The target name handed to the superclass is
 * decoded once at class initialization by ToKeyChars followed by decode.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal;

import java.util.Collections;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetResults;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetType;

public class BlockTarget
extends TargetType {
    /**
     * Decoded during class initialization, so it exists before any constructor runs.
     */
    private static final String targetName = BlockTarget.decode(59, ToKeyChars(""));

    public BlockTarget() {
        super(targetName);
    }

    @Override
    public TargetResults getTargets(String triggerName, String arguments, ExecutionTask task) {
        // The builder must carry a block; its location is wrapped in a one-element list of target
        // locations.
        return TargetResults.builder().targetLocations(Collections.singletonList(task.getBuilder().getBlock().getLocation())).build();
    }

    // Single-character chunks get an extra XOR before decoding
    private static char[] ToKeyChars(String text) {
        // toCharArray gives a new array, so the XOR below never reaches the source string.
        char[] c = text.toCharArray();
        if (Integer.parseInt("2") > c.length) {
            int first = 0;
            c[first] = (char) (c[first] ^ Integer.parseInt("49"));
        }
        return c;
    }

    /**
     * Each character is XORed with key ^ roundKey, the round key picked by position % 7 from seven
     * fixed values, so the pattern repeats every seven characters.
     */
    private static String decode(int key, char[] c) {
        int position = 0;
        int top = c.length;
        int baseKey = key;
        while (top > position) {
            int roundKey;
            switch (position % 7) {
                case 0: {
                    roundKey = Integer.parseInt("86");
                    break;
                }
                case 1: {
                    roundKey = Integer.parseInt("1");
                    break;
                }
                case 2: {
                    roundKey = Integer.parseInt("48");
                    break;
                }
                case 3: {
                    roundKey = Integer.parseInt("120");
                    break;
                }
                case 4: {
                    roundKey = Integer.parseInt("127");
                    break;
                }
                case 5: {
                    roundKey = Integer.parseInt("86");
                    break;
                }
                default: {
                    roundKey = Integer.parseInt("49");
                }
            }
            int currentKey = baseKey;
            int currentIndex = position;
            char current = c[currentIndex];
            c[currentIndex] = (char)(current ^ (currentKey ^ roundKey));
            ++position;
        }
        // Interning lets equal decoded strings share one instance.
        return new String(c).intern();
    }
}
