package net.jalrobex.ae.impl.effects.effects.mechanics.functions.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.FunctionType;

import org.bukkit.entity.LivingEntity;

public class IfStartsFunction implements FunctionType {

    private static final String name = decode(118, prepare("}\u0011lc<(\u0002`\u0004"));

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String parse(String in, LivingEntity target, ExecutionTask task) {
        if (!task.getBuilder().isPermanent()) {
            return "";
        } else {
            return task.getBuilder().isRemoved() ? "" : in;
        }
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 6;
        }
        return chars;
    }

    // Decodes an XOR-masked string constant.
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 98;
                    break;
                case 1:
                    mask = 1;
                    break;
                case 2:
                    mask = 58;
                    break;
                case 3:
                    mask = 102;
                    break;
                case 4:
                    mask = 62;
                    break;
                case 5:
                    mask = 63;
                    break;
                default:
                    mask = 6;
                    break;
            }

            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }

        return new String(chars).intern();
    }
}
