/*
 * Supplies a target type whose result is one location: that of the block held by the executing
 * task's builder. Its name is built once at class load by toChars and decode.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal;

import java.util.Collections;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetResults;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetType;

public class BlockTarget extends TargetType {
    private static final String typeName = decode(29, toChars("`R\u0018{<"));

    public BlockTarget() {
        super(typeName);
    }

    @Override
    public TargetResults getTargets(String key, String targetString, ExecutionTask targetBuilder) {
        // Key and target string are not read, so arguments written after this type change nothing;
        // singletonList fixes the result at one location.
        return TargetResults.builder().targetLocations(Collections.singletonList(targetBuilder.getBuilder().getBlock().getLocation())).build();
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x49;
        }
        return chars;
    }

    // Decodes an obfuscated string
    private static String decode(int seed, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 5;
                    break;
                case 4:
                    key = 74;
                    break;
                case 5:
                    key = 7;
                    break;
                default:
                    key = 73;
                    break;
            }
            // Each character is XORed with seed XOR a key picked by index modulo 7, so the keys
            // repeat every seven characters and a second identical pass restores the input.
            chars[index] = (char) (chars[index] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
