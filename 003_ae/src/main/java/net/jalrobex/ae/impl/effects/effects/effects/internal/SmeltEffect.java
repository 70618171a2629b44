/*
 * Marks the current execution so that its drops are smelted and blocks are broken. Both overloads,
 * for an entity target and for a location target, set the same two flags on the drop settings of
 * the task's builder and ignore the target and the arguments. The static block builds the three
 * labels for the superclass constructor with the two private helpers below it.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class SmeltEffect extends AdvancedEffect {
    /**
     * Built in the static block; the constructor passes them in the order 1, 2, 0, unlike most
     * sibling effects.
     */
    private static final String[] effectStrings;

    public SmeltEffect(JavaPlugin pl) {
        super(pl, SmeltEffect.effectStrings[1], SmeltEffect.effectStrings[2], SmeltEffect.effectStrings[0]);
    }
    
    @Override
    public boolean executeEffect(final ExecutionTask task, final LivingEntity entity, final String[] args) {
        // Only flags are set here; any smelting or breaking is done by whatever later reads these
        // settings from the builder.
        task.getBuilder().getDrops().getSettings().setSmelt(true);
        task.getBuilder().getDrops().getSettings().setBreakBlocks(true);
        return true;
    }
    
    @Override
    public boolean executeEffect(final ExecutionTask task, final Location location, final String[] args) {
        // Same two flags as the entity overload, so a location-triggered run behaves the same way.
        task.getBuilder().getDrops().getSettings().setSmelt(true);
        task.getBuilder().getDrops().getSettings().setBreakBlocks(true);
        return true;
    }

    static {
        // Segment lengths are read from the source itself: the first is 2, and each following
        // length is the character in front of that segment.
        String[] strings = new String[3];
        int n = 0;
        final String s = "";
        int n2 = -1;
        final int length = s.length();
        int n3 = 2;
        while (true) {
            ++n2;
            String intern = decodeString(70, decodeChars(s.substring(n2, n2 + n3)));
            strings[n++] = intern;
            if ((n2 += n3) >= length) {
                break;
            }
            n3 = s.charAt(n2);
        }
        effectStrings = strings;
    }

    // Decodes the obfuscated effect strings
    private static char[] decodeChars(String s) {
        // Leaves any array of two or more characters as it is and applies a single XOR to a
        // one-character array.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x26;
        }
        return chars;
    }

    /**
     * Each character is XORed with 70 ^ mask, with mask chosen by position modulo 7. Example:
     * position 0 uses mask 40, so the XOR value is 70 ^ 40 = 110.
     */
    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 40;
                    break;
                case 1:
                    mask = 91;
                    break;
                case 2:
                    mask = 127;
                    break;
                case 3:
                    mask = 119;
                    break;
                case 4:
                    mask = 83;
                    break;
                case 5:
                    mask = 17;
                    break;
                default:
                    mask = 38;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
