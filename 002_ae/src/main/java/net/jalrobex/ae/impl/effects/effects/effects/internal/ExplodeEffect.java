/*
 * Creates an explosion at a location from three typed arguments: power, whether to set fire, and
 * whether to break blocks. The constructor registers Float, Boolean and Boolean at positions 0 to
 * 2 with AdvancedEffect. executeEffect parses args in that same order, so the two must stay in
 * step. The entity overload only forwards the entity's current location to the location overload.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class ExplodeEffect extends AdvancedEffect {

    public ExplodeEffect(JavaPlugin plugin) {
        super(plugin, strings[1], strings[0], strings[2]);
        addArgument(0, Float.class);
        addArgument(1, Boolean.class);
        addArgument(2, Boolean.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        return executeEffect(task, entity.getLocation(), args);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location location, String[] args) {
        World world = location.getWorld();
        // Float.parseFloat throws NumberFormatException on a malformed value. The
        // Boolean.parseBoolean calls below never throw and give false for anything but a
        // case-insensitive "true".
        float power = Float.parseFloat(args[0]);
        boolean setFire = Boolean.parseBoolean(args[1]);
        boolean breakBlocks = Boolean.parseBoolean(args[2]);

        // The coordinate overload is called on the location's world, so that world must not be
        // null.
        world.createExplosion(location.getX(), location.getY(), location.getZ(), power, setFire, breakBlocks);
        return true;
    }

    // Decodes the class's string table.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0013';
        int offset = -1;
        while (true) {
            offset++;
            // One pass with the single fixed seed 30 decodes every entry; each chunk's length is
            // the char just before it.
            String value = decodeString(30, toCharsForDecoding(encoded.substring(offset, offset + chunkLength)));
            decoded[count++] = value;
            if ((offset += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        strings = decoded;
    }

    private static final String[] strings;

    private static char[] toCharsForDecoding(final String string) {
        final char[] charArray = string.toCharArray();
        // Arrays shorter than two characters get an extra XOR on their first char.
        if (charArray.length < 2) {
            charArray[0] ^= 0x38;
        }
        return charArray;
    }

    private static String decodeString(int seed, final char[] array) {
        for (int i = 0; i < array.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 23;
                    break;
                case 4:
                    key = 50;
                    break;
                case 5:
                    key = 66;
                    break;
                default:
                    key = 56;
                    break;
            }
            // Each char is XORed with the seed combined with a key chosen by its index modulo 7.
            array[i] = (char) (array[i] ^ (seed ^ key));
        }
        return new String(array).intern();
    }
}
