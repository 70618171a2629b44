package net.jalrobex.ae.impl.effects.effects.mechanics.functions.internal;

import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.FunctionType;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.entity.LivingEntity;

public class RandomNumberFunction implements FunctionType {

    private static final String[] strings;
    public static int lastRandom;
    private static int[] sentinel;
    Pattern pattern = Pattern.compile(strings[1]);

    static {
        String[] strs = new String[2];
        byte i = 0;
        String EMPTY = "6\u001d$H_P`*\u0009'NUO\u001alQupT\u0016ilCppC\u0017m\u0018\u000f`\u0004\u001d\u0002\u001c Wc\u0005\u000f";
        int MAX = EMPTY.length();
        int cut = '\r';
        setSentinel(null);
        int x = -1;

        // Each chunk after the first is prefixed by its length character.
        while (true) {
            x++;
            String tmp = decode(37, prepare(EMPTY.substring(x, x + cut)));
            strs[i++] = tmp;
            if ((x += cut) >= MAX) {
                break;
            }

            cut = EMPTY.charAt(x);
        }

        strings = strs;
        lastRandom = 0;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String parse(String str, LivingEntity target, ExecutionTask task) {
        int[] state = getSentinel();
        Matcher matcher = this.pattern.matcher(str);
        int value;

        if (matcher.find()) {
            try {
                int min = AManager.parseInt(matcher.group(1));
                String maxS = matcher.group(2);
                if (maxS != null) {
                    int max = AManager.parseInt(maxS);
                    value = ThreadLocalRandom.current().nextInt(min, max + 1);
                    if (state != null) {
                        value = min;
                    }
                } else {
                    value = min;
                }
            } catch (Exception e) {
                value = 0;
                if (state != null) {
                    value = 0;
                }
            }
        } else {
            value = 0;
        }

        lastRandom = value;
        return Integer.toString(value);
    }

    public static int[] getSentinel() {
        return sentinel;
    }

    public static void setSentinel(int[] sentinel) {
        RandomNumberFunction.sentinel = sentinel;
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
            switch (index % 7) {
                case 0:
                    mask = 97;
                    break;
                case 1:
                    mask = 89;
                    break;
                case 2:
                    mask = 111;
                    break;
                case 3:
                    mask = 9;
                    break;
                case 4:
                    mask = 21;
                    break;
                case 5:
                    mask = 24;
                    break;
                default:
                    mask = 101;
                    break;
            }

            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }

        return new String(chars).intern();
    }
}
