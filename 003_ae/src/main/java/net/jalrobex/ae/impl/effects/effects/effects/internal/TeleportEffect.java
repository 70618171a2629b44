/*
 * Moves the builder's main entity to the effect location while keeping the direction that entity
 * already faces. The constructor passes three entries of a static string table to the
 * AdvancedEffect superclass. That table is built once, at class load, by cutting an encoded string
 * into parts and XOR-decrypting each part with key 80 and a salt that repeats every seven
 * characters.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

public class TeleportEffect extends AdvancedEffect {

    /**
     * Filled once by the static initializer; the constructor reads indices 0 to 2, so the table
     * needs at least three entries.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "";
        int length = encoded.length();
        // Only the first part has this fixed length; each later length is read from the character
        // just before that part.
        char partLength = 20;
        int offset = -1;

        // Each further encoded part is preceded by a character holding its length
        while (true) {
            // Steps past the length character; for the first part the offset goes from -1 to 0.
            offset++;
            String part = decrypt(80, decodeToChars(encoded.substring(offset, offset + partLength)));
            decoded[index++] = part;
            // After the jump, offset points at the next part's length character, or past the end,
            // which ends the loop.
            if ((offset += partLength) >= length) {
                break;
            }
            partLength = encoded.charAt(offset);
        }
        strings = decoded;
    }

    public TeleportEffect(JavaPlugin plugin) {
        super(plugin, strings[2], strings[0], strings[1]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location baseLocation, String[] args) {
        // Works on a copy so that the setYaw and setPitch calls below leave the caller's Location
        // unchanged.
        Location effectLocation = baseLocation.clone();
        Location main = task.getBuilder().getMain().getLocation();

        // The yaw and pitch are copied from the entity's own location, so the teleport changes its
        // position but not where it looks.
        effectLocation.setYaw(main.getYaw());
        effectLocation.setPitch(main.getPitch());
        task.getBuilder().getMain().teleport(effectLocation);
        return true;
    }
    private static char[] decodeToChars(String str) {
        char[] toR = str.toCharArray();
        // Only one-character parts get this extra XOR with 104; longer parts go to decrypt
        // unchanged.
        if (toR.length < 2) {
            toR[0] = (char) (toR[0] ^ 104);
        }
        return toR;
    }

    private static String decrypt(int key, char[] chars) {
        int position = 0;
        int length = chars.length;

        while (length > position) {
            int salt;
            // Salt depends on position modulo 7; e.g. position 9 gives 9 % 7 = 2, salt 84, and the
            // character is XORed with 80 ^ 84 = 4.
            switch (position % 7) {
                case 0:
                    salt = 81;
                    break;
                case 1:
                    salt = 115;
                    break;
                case 2:
                    salt = 84;
                    break;
                case 3:
                    salt = 119;
                    break;
                case 4:
                    salt = 59;
                    break;
                case 5:
                    salt = 52;
                    break;
                default:
                    salt = 104;
                    break;
            }

            chars[position] = (char) (chars[position] ^ (key ^ salt));
            ++position;
        }

        // Interned, so equal decoded strings share one instance.
        return (new String(chars)).intern();
    }
}
