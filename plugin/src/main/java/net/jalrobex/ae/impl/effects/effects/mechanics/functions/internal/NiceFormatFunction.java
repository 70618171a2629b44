/*
 * Supplies a named function that passes its input text to AManager.formatMaterialName and returns
 * whatever that produces. The target and task arguments are ignored. The name comes from prepare
 * and decode at class load, and getName hands back that interned constant.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.functions.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.FunctionType;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.entity.LivingEntity;

public class NiceFormatFunction implements FunctionType {

    /**
     * The input is eleven characters long, so prepare passes it through unchanged and decode alone
     * produces the name.
     */
    private static final String name = decode(79, prepare("tx7@P0Eh|5Q"));

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String parse(String in, LivingEntity target, ExecutionTask task) {
        // No trimming or null check happens here; the raw argument goes straight to the formatter.
        return AManager.formatMaterialName(in);
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x65;
        }
        return chars;
    }

    // Decodes an XOR-masked string constant.
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            // The index modulo 7 selects the mask, so position 7 of this eleven-character input
            // reuses the mask of position 0.
            switch (index % 7) {
                case 0:
                    mask = 85;
                    break;
                case 1:
                    mask = 94;
                    break;
                case 2:
                    mask = 27;
                    break;
                case 3:
                    mask = 106;
                    break;
                case 4:
                    mask = 63;
                    break;
                case 5:
                    mask = 25;
                    break;
                default:
                    mask = 101;
                    break;
            }

            // The cast back to char is lossless here because XOR of values below 128 stays below
            // 128.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }

        return new String(chars).intern();
    }
}
