package net.jalrobex.ae.impl.effects.effects.mechanics.functions.internal;

import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.FunctionType;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.entity.LivingEntity;

public class ChanceFunction implements FunctionType {

    private static final String[] strings;

    static {
        String[] strs = new String[2];
        byte i = 0;
        String EMPTY = "d\nE\u007f\u0019\u0006\"\u0007Ju_\u0010";
        int MAX = EMPTY.length();
        int cut = '\u0005';
        int x = -1;

        // Each chunk after the first is prefixed by its length character.
        while (true) {
            x++;
            String tmp = decode(20, prepare(EMPTY.substring(x, x + cut)));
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
        return strings[1];
    }

    @Override
    public String parse(String str, LivingEntity target, ExecutionTask task) {
        int chance = AManager.parseInt(str);
        int roll = ThreadLocalRandom.current().nextInt(100) + 1;
        if (roll > chance) {
            return strings[0];
        }
        return "";
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7b;
        }
        return chars;
    }

    // Decodes an XOR-masked string constant.
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 85;
                    break;
                case 1:
                    mask = 123;
                    break;
                case 2:
                    mask = 63;
                    break;
                case 3:
                    mask = 15;
                    break;
                case 4:
                    mask = 40;
                    break;
                case 5:
                    mask = 97;
                    break;
                default:
                    mask = 123;
                    break;
            }

            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }

        return new String(chars).intern();
    }
}
