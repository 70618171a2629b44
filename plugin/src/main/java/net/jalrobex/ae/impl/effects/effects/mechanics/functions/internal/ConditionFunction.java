package net.jalrobex.ae.impl.effects.effects.mechanics.functions.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.conditions.ConResult;
import net.jalrobex.ae.impl.effects.effects.conditions.ConditionType;
import net.jalrobex.ae.impl.effects.effects.conditions.Fractor;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.FunctionType;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.entity.LivingEntity;

public class ConditionFunction implements FunctionType {

    private static final String[] strings;

    static {
        String[] strs = new String[3];
        byte i = 0;
        String EMPTY = "'s*\u0000iju+r\u0005ay*\u0000%$\u0007s*\u0000iju+rd\u0002up\u007f0u+\n }s1p Dnqhd\u007f,\u0001cu&d";
        int MAX = EMPTY.length();
        int cut = '\u0009';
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
        ConResult con = Fractor.getResult(in, task.getBuilder().getAttacker(), task.getBuilder().getVictim(), task.getActionExecution());
        if (con.getOriginalCondition() == null) {
            AManager.reportIssue(new NullPointerException(), strings[2] + in + "");
            return strings[1];
        } else if (con.getOriginalCondition() == ConditionType.ALLOW && con.getCondition() != ConditionType.ALLOW) {
            return strings[1];
        } else if (con.getCondition() == ConditionType.STOP) {
            return strings[1];
        } else {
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
