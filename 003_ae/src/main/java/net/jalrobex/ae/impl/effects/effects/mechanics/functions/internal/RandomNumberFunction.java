/*
 * Draws a random integer between two bounds taken from its text argument and returns it as a
 * string. Each draw is also stored in a static field that all instances share. A separate static
 * on/off flag is kept with its own accessors; parse neither reads nor changes it.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.functions.internal;

import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.FunctionType;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.LivingEntity;

/**
 * Function used to generate a random number between two numbers (both inclusive).
 */
public class RandomNumberFunction implements FunctionType {

    /**
     * Overwritten by every parse call, including failed ones, which store 0; it is static, so it
     * reflects the latest call from any instance.
     */
    public static int lastRandom;
    /**
     * Changed only through setActive; isActive and isInactive report it and its negation.
     */
    private static boolean active = false;
    private static final String functionName = decodeString(85, xorChars(""));

    @Override
    public String getName() {
        return functionName;
    }

    @Override
    public String parse(String s, LivingEntity lent, ExecutionTask wrapper) {
        int number;
        // The first token is the lower bound and the second the upper bound.
        String[] tokens = s.split("");

        try {
            int from = ASManager.parseInt(tokens[0]);
            int to = ASManager.parseInt(tokens[1]);

            // nextInt excludes its upper bound, hence the +1: from 1 and to 6 call nextInt(1, 7),
            // which yields 1 through 6.
            number = ThreadLocalRandom.current().nextInt(from, to + 1);
        } catch (Exception ignored) {
            number = 0;
        }
        lastRandom = number;
        return Integer.toString(number);
    }

    public static void setActive(boolean ac) {
        RandomNumberFunction.active = ac;
    }

    public static boolean isActive() {
        return active;
    }

    /**
     * Convenience negation of isActive, reading the same static flag.
     */
    public static boolean isInactive() {
        return !isActive();
    }
    private static char[] xorChars(String str) {
        char[] y = str.toCharArray();
        if (y.length < 2) {
            y[0] ^= 72;
        }
        return y;
    }

    private static String decodeString(int x, char[] y) {
        for (int i = 0, j = y.length; i < j; i++) {
            int key;
            switch (i % 7) {
                case 0: key = 16; break;
                case 1: key = 18; break;
                case 2: key = 96; break;
                case 3: key = 125; break;
                case 4: key = 52; break;
                case 5: key = 105; break;
                default: key = 72; break;
            }
            y[i] ^= x ^ key;
        }
        return new String(y).intern();
    }
}
