package net.jalrobex.ae.impl.effects.effects.mechanics.functions.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.FunctionType;

import org.bukkit.entity.LivingEntity;

public class IfEndsFunction implements FunctionType {

    private static final String name = decode(84, prepare("\u001c\u000c.A^Tt"));

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String parse(String in, LivingEntity target, ExecutionTask task) {
        if (!task.getBuilder().isPermanent()) {
            return "";
        } else {
            return task.getBuilder().isRemoved() ? in : "";
        }
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x53;
        }
        return chars;
    }

    // Decodes an XOR-masked string constant.
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 33;
                    break;
                case 1:
                    mask = 62;
                    break;
                case 2:
                    mask = 90;
                    break;
                case 3:
                    mask = 112;
                    break;
                case 4:
                    mask = 100;
                    break;
                case 5:
                    mask = 100;
                    break;
                default:
                    mask = 83;
                    break;
            }

            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }

        return new String(chars).intern();
    }
}
