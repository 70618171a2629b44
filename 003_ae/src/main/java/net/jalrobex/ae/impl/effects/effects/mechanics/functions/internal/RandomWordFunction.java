/*
 * Picks one piece of its text argument at random and returns it. The argument is split into a list
 * and an index is drawn uniformly with ThreadLocalRandom; the entity and task parameters are not
 * used.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.functions.internal;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.FunctionType;

import org.bukkit.entity.LivingEntity;

public class RandomWordFunction implements FunctionType {

    private static final String functionName = decodeString(15, xorChars(""));

    @Override
    public String getName() {
        return functionName;
    }

    @Override
    public String parse(String s, LivingEntity random, ExecutionTask type) {
        // Arrays.asList wraps the split array as a fixed-size list; it is only read here.
        List<String> lines = Arrays.asList(s.split(""));
        // nextInt(size) returns 0 to size - 1, so each piece has an equal chance; three pieces
        // give indexes 0, 1 or 2.
        return lines.get(ThreadLocalRandom.current().nextInt(lines.size()));
    }
    private static char[] xorChars(String str) {
        char[] y = str.toCharArray();
        if (y.length < 2) {
            y[0] ^= 125;
        }
        return y;
    }

    /**
     * Reverses nothing by itself: it XORs each character with x and a position-based key from a
     * seven-entry cycle, then interns the string.
     */
    private static String decodeString(int x, char[] y) {
        for (int i = 0, j = y.length; i < j; i++) {
            int key;
            switch (i % 7) {
                case 0: key = 51; break;
                case 1: key = 49; break;
                case 2: key = 122; break;
                case 3: key = 44; break;
                case 4: key = 57; break;
                case 5: key = 43; break;
                default: key = 125; break;
            }
            y[i] ^= x ^ key;
        }
        return new String(y).intern();
    }
}
