/*
 * Knocks the entity directly away from the task's other entity, with a speed given by argument 0.
 * The direction is the entity's position minus the other entity's position, normalized and then
 * scaled. Degenerate vectors, and those flagged by ASManager.isExcessVelocity, are rejected before
 * they are applied. The names passed to AdvancedEffect are decoded once, when the class loads,
 * with key 86.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.NumberConversions;
import org.bukkit.util.Vector;

public class PullAwayEffect extends AdvancedEffect {
    private static final String[] effectNames;

    // decodes the effect names when the class is loaded
    static {
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char partLength = '\t';
        int offset = -1;
        while (true) {
            offset++;
            decoded[index++] = decode(86, prepareChars(encoded.substring(offset, offset + partLength)));
            if ((offset += partLength) >= length) {
                break;
            }
            partLength = encoded.charAt(offset);
        }
        effectNames = decoded;
    }

    public PullAwayEffect(JavaPlugin plugin) {
        super(plugin, effectNames[0], effectNames[2], effectNames[1]);
        // Declares argument 0 as a Double, which is the push strength parsed below.
        addArgument(0, Double.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity entity, String[] args) {
        Entity other = getOtherEntity(entity, executionTask);

        try {
            double strength = Double.parseDouble(args[0]);
            // Example: the entity at (3,0,4) and the other at (0,0,0) give (3,0,4) with length 5,
            // which normalizes to (0.6,0,0.8); a strength of 2 yields (1.2,0,1.6). A negative
            // strength pulls the entity toward the other one.
            Vector vector = entity.getLocation().toVector().subtract(
                    other.getLocation().toVector()).normalize().multiply(strength);

            // When both entities stand at the same spot, the difference is zero and normalizing
            // divides by zero, so the components become NaN; checking X catches that case.
            if(!NumberConversions.isFinite(vector.getX()))
                return false;

            if(ASManager.isExcessVelocity(vector)) return false;

            entity.setVelocity(vector);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return true;
    }

    /**
     * Only a segment shorter than two characters is XORed with a fixed value before decode.
     */
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xa;
        }
        return chars;
    }

    /**
     * XORs each character with key ^ mask, where the mask repeats every seven characters, and
     * interns the result.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 118;
                    break;
                case 1:
                    mask = 21;
                    break;
                case 2:
                    mask = 125;
                    break;
                case 3:
                    mask = 126;
                    break;
                case 4:
                    mask = 107;
                    break;
                case 5:
                    mask = 118;
                    break;
                default:
                    mask = 10;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
