/*
 * Pushes a living entity straight away from another entity tied to the same execution by setting
 * its velocity to a vector of fixed length. The constructor reads three names from a string table
 * built once in the static initializer. executeEffect expects one numeric argument giving the
 * speed. It returns false without moving anything when the vector is not finite or ASManager flags
 * it as excessive velocity.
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

    private static final String[] effectStrings;

    public PullAwayEffect(JavaPlugin plugin) {
        super(plugin, effectStrings[1], effectStrings[0], effectStrings[2]);

        // Declares argument 0 as a Double; executeEffect still parses it itself with
        // Double.parseDouble.
        addArgument(0, Double.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity target, String[] arguments) {
        Entity targetOfUser = getOtherEntity(target, executionTask);
        try {
            double maxSpeed = Double.parseDouble(arguments[0]);

            Vector playerVector = target.getLocation().toVector();
            Vector enemyVector = targetOfUser.getLocation().toVector();
            // The vector points from the other entity to the target, so the push is away from it;
            // a negative speed turns it into a pull.
            Vector between = playerVector.subtract(enemyVector);
            // Example: target at (3,0,4), other entity at the origin, speed 2. The difference is
            // (3,0,4) with length 5, it normalizes to (0.6,0,0.8), and the result is (1.2,0,1.6).
            Vector out = between.normalize().multiply(maxSpeed);

            // When both entities share a location, normalizing the zero vector gives NaN in every
            // component, so checking X alone catches it.
            if(!NumberConversions.isFinite(out.getX())) {
                return false;
            }
            if (ASManager.isExcessVelocity(out)) {
                return false;
            }
            target.setVelocity(out);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    // Decodes the encoded name table; each chunk is prefixed by its length
    static {
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0013';
        int position = -1;
        while (true) {
            position++;
            // position++ steps past the length char, so each later chunk starts one char after its
            // prefix; the first chunk's length comes from the initial chunkLength.
            String value = decodeString(88, prepareChars(encoded.substring(position, position + chunkLength)));
            decoded[index++] = value;
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        effectStrings = decoded;
    }

    private static String decodeString(int key, final char[] array) {
        for (int i = 0; i < array.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 12;
                    break;
                case 1:
                    mask = 107;
                    break;
                case 2:
                    mask = 94;
                    break;
                case 3:
                    mask = 98;
                    break;
                case 4:
                    mask = 21;
                    break;
                case 5:
                    mask = 3;
                    break;
                default:
                    mask = 98;
                    break;
            }
            // Each char is XORed with key ^ mask, and the mask cycles through seven values by
            // index.
            array[i] = (char) (array[i] ^ (key ^ mask));
        }
        return new String(array).intern();
    }

    private static char[] prepareChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            final int n = 0;
            charArray[n] ^= 'b';
        }
        return charArray;
    }
}
