/*
 * Stores a name/value pair in the custom-variable map returned by
 * DynamicVariable.getCustomVariables(). args[0] is the name, args[1] is the value, and an optional
 * args[2] controls overwriting. Both executeEffect overloads end in the entity version, so runs
 * triggered by a location pass the builder's main entity, although the entity is never read. The
 * map is reached through a static getter, so values are shared with other code that uses it.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.variables.DynamicVariable;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class SetVariableEffect extends AdvancedEffect {
    private static final String[] STRINGS;

    // Splits the packed string table into length-prefixed parts and decodes each one
    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // '\f' is 12, so the first part is chars 0 to 11. Later lengths come from the char after
        // each part.
        char partLength = '\f';
        int offset = -1;
        while (true) {
            offset++;
            decoded[index++] = decode(98, toChars(packed.substring(offset, offset + partLength)));
            if ((offset += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(offset);
        }
        STRINGS = decoded;
    }

    public SetVariableEffect(JavaPlugin plugin) {
        super(plugin, STRINGS[0], STRINGS[2], STRINGS[1]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity player, String[] args) {

        // A third argument other than "true" (case-insensitive, per Boolean.parseBoolean) keeps an
        // existing variable. Args {"kills","5","false"} leave a present "kills" unchanged, while
        // {"kills","5"} or {"kills","5","true"} always write.
        if (args.length > 2) {
            if (!Boolean.parseBoolean(args[2])) {
                if (DynamicVariable.getCustomVariables().containsKey(args[0])) {
                    return true;
                }
            }
        }

        // At least two arguments are required, and fewer throws ArrayIndexOutOfBoundsException
        // here.
        String v = args[1];
        String n = args[0];

        // put replaces any earlier value stored under the same name.
        DynamicVariable.getCustomVariables().put(n, v);

        return true;
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location loc, String[] args) {
        // Delegates with the builder's main entity so that both trigger kinds share one code path.
        return executeEffect(task, task.getBuilder().getMain(), args);
    }

    /**
     * Each char is XORed with key 98 combined with a mask that cycles every seven positions, and
     * the result is interned.
     */
    private static String decode(final int key, final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 46;
                    break;
                case 1:
                    mask = 2;
                    break;
                case 2:
                    mask = 7;
                    break;
                case 3:
                    mask = 107;
                    break;
                case 4:
                    mask = 13;
                    break;
                case 5:
                    mask = 52;
                    break;
                default:
                    mask = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    /**
     * A single-character part is XORed once more on its first char before decode.
     */
    private static char[] toChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x3f;
        }
        return charArray;
    }
}
