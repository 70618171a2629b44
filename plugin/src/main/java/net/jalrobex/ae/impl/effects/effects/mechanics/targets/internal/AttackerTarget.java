package net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal;

import java.util.Collections;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetResults;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetType;

public class AttackerTarget extends TargetType {

    private static final String typeName = decode(16, toChars("\u00096};w(g:"));

    public AttackerTarget() {
        super(typeName);
    }

    @Override
    public TargetResults getTargets(String key, String targetString, ExecutionTask builder) {
        return new TargetResults(Collections.singletonList(builder.getBuilder().getAttacker()));
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x12;
        }
        return chars;
    }

    // Decodes an obfuscated string
    private static String decode(int seed, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 74;
                    break;
                case 4:
                    key = 4;
                    break;
                case 5:
                    key = 83;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
