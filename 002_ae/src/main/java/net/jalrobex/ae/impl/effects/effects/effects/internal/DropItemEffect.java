/*
 * Drops a stack of a named material at a location, driven by string arguments: the first names the
 * material and the optional second gives the amount. executeEffect checks the arguments, and on
 * bad input it warns with a decoded message and returns false. On success it spawns the stack
 * through the world. The constructor and the warnings both read the string table that the two-pass
 * static initializer fills when the class loads.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class DropItemEffect extends AdvancedEffect {

    public DropItemEffect(JavaPlugin plugin) {
        super(plugin, strings[4], strings[3], strings[0]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location location, String[] args) {
        // An empty argument list is a failure, not a no-op: the caller gets false after the
        // warning.
        if (args.length == 0) {
            warn(strings[2]);
            return false;
        }

        Material mat = Material.matchMaterial(args[0]);
        // AIR is rejected the same way as a name that matches no material.
        if (mat == null || mat == Material.AIR) {
            warn(strings[1]);
            return false;
        }

        int amount = 1;
        if (args.length > 1) {
            // ASManager.parseInt is given 1 as its second argument, the same value used when no
            // amount is passed at all.
            amount = ASManager.parseInt(args[1], 1);
        }

        // The location must carry a world, since the drop goes through location.getWorld()
        // directly.
        location.getWorld().dropItem(location, new ItemStack(mat, amount));
        return true;
    }

    // Decodes the class's string table in two passes with different seeds.
    static {
        // Holds exactly five entries: the constructor reads indexes 0, 3 and 4, and executeEffect
        // reads 1 and 2.
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0016';
        int offset = -1;
        outer:
        while (true) {
            // Each outer iteration decodes a first-pass chunk with seed 121 and stage -1. The
            // default branch keeps looping back here until the first block runs out.
            int seed = 121;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString(seed, toCharsForDecoding(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            continue outer;
                        }
                        // When the first block is used up, the state is reset for a second block
                        // and the inner loop continues with seed 118 and stage 0. In that stage,
                        // running out of data ends both loops.
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\u001a';
                        offset = -1;
                        break;
                }
                seed = 118;
                offset++;
                chunk = encoded.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
        strings = decoded;
    }

    private static final String[] strings;

    /**
     * Only arrays shorter than two characters get this XOR on their first char.
     */
    private static char[] toCharsForDecoding(final String string) {
        final char[] charArray = string.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 6;
        }
        return charArray;
    }

    private static String decodeString(int seed, final char[] array) {
        for (int i = 0; i < array.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 73;
                    break;
                case 4:
                    key = 55;
                    break;
                case 5:
                    key = 41;
                    break;
                default:
                    key = 6;
                    break;
            }
            // The seed and a position key cycling every seven chars are XORed into each char in
            // place.
            array[i] = (char) (array[i] ^ (seed ^ key));
        }
        return new String(array).intern();
    }
}
