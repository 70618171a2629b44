package net.jalrobex.ae.impl.effects.effects.mechanics.functions.internal;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.FunctionType;

import org.bukkit.entity.LivingEntity;

public class RandomWordFunction implements FunctionType {

    private static final String name = decode(21, prepare("G+\u00022\u000cz<B%\u001e2"));

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String parse(String str, LivingEntity living, ExecutionTask task) {
        List<String> letters = Arrays.asList(str.split(","));
        return letters.get(ThreadLocalRandom.current().nextInt(letters.size()));
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 9;
        }
        return chars;
    }

    // Decodes an XOR-masked string constant.
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 32;
                    break;
                case 1:
                    mask = 95;
                    break;
                case 2:
                    mask = 121;
                    break;
                case 3:
                    mask = 67;
                    break;
                case 4:
                    mask = 118;
                    break;
                case 5:
                    mask = 2;
                    break;
                default:
                    mask = 9;
                    break;
            }

            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }

        return new String(chars).intern();
    }
}
