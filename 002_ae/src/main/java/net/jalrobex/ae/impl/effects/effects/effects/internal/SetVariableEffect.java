/*
 * Stores a named string value in the custom variable map reached through DynamicVariable. The
 * entity form writes args[1] under the name args[0]. An optional third argument that does not
 * parse as true keeps any existing entry instead of replacing it. The location form ignores its
 * location and delegates to the entity form. The constructor's strings come from the static
 * helpers, run once at class load.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.variables.DynamicVariable;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class SetVariableEffect extends AdvancedEffect {
    private static final String[] effectStrings = decodeStrings();

    public SetVariableEffect(JavaPlugin plugin) {
        super(plugin, effectStrings[1], effectStrings[2], effectStrings[0]);
    }

    @Override
    public boolean executeEffect(ExecutionTask effectInfo, LivingEntity main, String[] args) {
        // Boolean.parseBoolean is true only for "true" in any case, so args {"x", "5", "false"}
        // leaves an existing x untouched yet still returns true; with two arguments or "true" the
        // value is always written.
        if (args.length > 2 && !Boolean.parseBoolean(args[2])) {
            if (DynamicVariable.getCustomVariables().containsKey(args[0]))
                return true;
        }
        String value = args[1];
        String variableName = args[0];
        // The map comes from a static accessor, so the stored value is visible to any code that
        // reads DynamicVariable's custom variables.
        DynamicVariable.getCustomVariables().put(variableName, value);
        return true;
    }

    @Override
    public boolean executeEffect(ExecutionTask effectInfo, Location main, String[] args) {
        // Runs the entity form with the builder's main entity, so both entry points follow the
        // same overwrite rule.
        return executeEffect(effectInfo, effectInfo.getBuilder().getMain(), args);
    }

    // Decodes the encoded constant strings handed to the super constructor.
    private static String[] decodeStrings() {
        String encoded = "";
        int length = ""
                .length();
        char chunkLength = 17;
        String[] results = new String[3];
        int index = 0;
        int offset = -1;
        while (true) {
            offset++;
            // Chunks are decoded with key 25; the char following each chunk gives the next chunk's
            // length, starting from 17.
            results[index++] = decode(25, toChars(encoded.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        return results;
    }

    private static char[] toChars(String value) {
        char[] value2 = value.toCharArray();
        if (value2.length < 2) {
            char c = value2[0];
            // Only a single-char chunk is XORed here, with 13.
            value2[0] = (char) (c ^ 13);
            return value2;
        }
        return value2;
    }

    private static String decode(int key, char[] data) {
        char[] data2 = data;
        int offset = 0;
        int key2 = key;
        for (int i = data.length; i > offset; ++offset, key2 = key, data2 = data) {
            char[] chars = data2;
            int idx = offset;
            // XORs each char in place with 25 combined with keyAt's value for that position.
            chars[idx] = (char) (chars[idx] ^ (key2 ^ keyAt(offset)));
        }
        return new String(data).intern();
    }

    private static int keyAt(int offset) {
        // Position 7 wraps back to the value for 0.
        switch (offset % 7) {
            case 0:
                return 112;
            case 1:
                return 2;
            case 2:
                return 117;
            case 3:
                return 42;
            case 4:
                return 67;
            case 5:
                return 56;
            default:
                return 13;
        }
    }
}
