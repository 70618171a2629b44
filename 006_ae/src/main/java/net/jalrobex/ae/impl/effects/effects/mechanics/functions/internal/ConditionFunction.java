package net.jalrobex.ae.impl.effects.effects.mechanics.functions.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.conditions.ConResult;
import net.jalrobex.ae.impl.effects.effects.conditions.ConditionType;
import net.jalrobex.ae.impl.effects.effects.conditions.Fractor;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.FunctionType;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.LivingEntity;

public class ConditionFunction implements FunctionType {

    private static final String[] strings;

    static {
        String[] strs = new String[3];
        byte i = 0;
        String EMPTY = "";
        int MAX = EMPTY.length();
        int cut = 9;
        int x = -1;

        // Each chunk after the first is prefixed by its length character.
        while (true) {
            x++;
            String tmp = decode(54, prepare(EMPTY.substring(x, x + cut)));
            strs[i++] = tmp;
            if ((x += cut) >= MAX) {
                break;
            }

            cut = EMPTY.charAt(x);
        }

        strings = strs;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String parse(String in, LivingEntity target, ExecutionTask task) {
        int[] state = RandomNumberFunction.getSentinel();
        ConResult con = Fractor.getResult(in, task.getBuilder().getAttacker(), task.getBuilder().getVictim(), task.getActionExecution());
        if (con.getOriginalCondition() == null) {
            ASManager.reportIssue(new NullPointerException(), strings[2] + in + "");
            return strings[1];
        } else if (con.getOriginalCondition() == ConditionType.ALLOW && con.getCondition() != ConditionType.ALLOW) {
            return strings[1];
        } else if (con.getCondition() == ConditionType.STOP) {
            return strings[1];
        } else {
            if (state != null) {
                AdvancedEffect.setSentinel(new int[2]);
            }
            return "";
        }
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2a;
        }
        return chars;
    }

    // Decodes an XOR-masked string constant.
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 114;
                    break;
                case 1:
                    mask = 42;
                    break;
                case 2:
                    mask = 114;
                    break;
                case 3:
                    mask = 82;
                    break;
                case 4:
                    mask = 54;
                    break;
                case 5:
                    mask = 40;
                    break;
                default:
                    mask = 42;
                    break;
            }

            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }

        return new String(chars).intern();
    }
}
