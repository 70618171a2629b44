package net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal;

import java.util.Collections;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetResults;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetType;

public class EyeHeightTarget extends TargetType {

    private static final String typeName = decode(15, toChars("\u0002N'e!)q/C"));

    public EyeHeightTarget() {
        super(typeName);
    }

    @Override
    public TargetResults getTargets(String key, String targetString, ExecutionTask task) {
        return TargetResults.builder().targetLocations(Collections.singletonList(task.getBuilder().getMain().getEyeLocation())).build();
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x19;
        }
        return chars;
    }

    // Decodes an obfuscated string
    private static String decode(int seed, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 34;
                    break;
                case 4:
                    key = 75;
                    break;
                case 5:
                    key = 79;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
