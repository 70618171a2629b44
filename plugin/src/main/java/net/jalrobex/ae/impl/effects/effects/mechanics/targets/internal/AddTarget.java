package net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal;

import java.util.Collections;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetArgument;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetResults;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetType;

import org.bukkit.Location;

public class AddTarget extends TargetType {

    private static final String[] defaultArgs;
    static {
        // Decodes the string table
        String[] strings = new String[2];
        int count = 0;
        String encoded = "/\u000eU\u0001\u000b";
        int encodedLength = encoded.length();
        char chunkLength = '\u0003';
        int offset = -1;
        while (true) {
            offset++;
            strings[count++] = decode(111, toChars(encoded.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        defaultArgs = strings;
    }

    public AddTarget() {
        super(defaultArgs[0]);
    }

    @Override
    public TargetResults getTargets(String key, String targetString, ExecutionTask task) {
        double xx = Double.parseDouble(classifyTarget(targetString).getOrDefault(TargetArgument.X, AddTarget.defaultArgs[1]));
        double yy = Double.parseDouble(classifyTarget(targetString).getOrDefault(TargetArgument.Y,AddTarget.defaultArgs[1]));
        double zz = Double.parseDouble(classifyTarget(targetString).getOrDefault(TargetArgument.Z,AddTarget.defaultArgs[1]));
        Location clone = task.getBuilder().getMain().getLocation().clone();
        clone.add(xx, yy, zz);
        TargetResults targetResults = TargetResults.builder()
                .targetLocations(Collections.singletonList(clone)).build();
        return targetResults;
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x55;
        }
        return chars;
    }

    private static String decode(int seed, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 112;
                    break;
                case 4:
                    key = 56;
                    break;
                case 5:
                    key = 38;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
