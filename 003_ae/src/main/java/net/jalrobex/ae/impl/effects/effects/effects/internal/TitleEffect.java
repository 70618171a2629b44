/*
 * Shows text to a target entity by building a console command from decoded fragments placed around
 * the target's name and the processed message, then running it as the server console. The
 * fragments come from a six-entry table built at class load from two encoded blocks. Parts of the
 * first block are decrypted with key 30 and parts of the second with key 87. Each part after the
 * first in a block is preceded by a character that holds its length. The constructor registers a
 * single String argument at index 0.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.text.Text;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class TitleEffect extends AdvancedEffect {

    private static final String[] strings;

    static {
        // The first block fills the lower slots and the second block the rest; indices 0 to 5 are
        // all read later.
        String[] decoded = new String[6];
        int index = 0;
        String encoded = "";
        int length = encoded.length();
        // Starting length for the first block; the second block starts at 16, set below.
        char partLength = 9;
        int offset = -1;

        // Two encoded blocks, each decrypted with its own key; every further part is preceded by its length
        outer:
        while (true) {
            int key = 30;
            offset++;
            String part = encoded.substring(offset, offset + partLength);
            // -1 sends results to the default branch (first block); 0 marks second-block parts.
            int stage = -1;
            while (true) {
                String value = decrypt(key, decodeToChars(part));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        // In the second block, break leaves only the switch, so the inner loop
                        // reads the next part and keeps key 87.
                        if ((offset += partLength) < length) {
                            partLength = encoded.charAt(offset);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        // continue outer restarts the outer loop, which sets the key back to 30
                        // for the remaining first-block parts.
                        if ((offset += partLength) < length) {
                            partLength = encoded.charAt(offset);
                            continue outer;
                        }
                        // First block used up: load the second block and reset offset to -1, so
                        // the increment below lands on index 0.
                        encoded = "";
                        length = encoded.length();
                        partLength = 16;
                        offset = -1;
                        break;
                }
                key = 87;
                offset++;
                part = encoded.substring(offset, offset + partLength);
                stage = 0;
            }
        }
    }

    public TitleEffect(JavaPlugin plugin) {
        super(plugin, strings[5], strings[1], strings[0] );
        // Declares argument slot 0 as a String.
        addArgument(0, String.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity baseLoc, String[] args) {
        // Arguments are joined with no separator; e.g. ["Hi", "there"] becomes "Hithere" before
        // Text.modify is applied.
        String message = Text.modify(String.join("", args));
        // The command has the form strings[4] + name + strings[2] + message + strings[3] and is
        // sent through the console sender.
        Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), strings[4]+baseLoc.getName()+strings[2]+message+strings[3]);
        return true;
    }
    private static char[] decodeToChars(String str) {
        char[] toR = str.toCharArray();
        // Only one-character parts get this extra XOR with 117.
        if (toR.length < 2) {
            toR[0] = (char) (toR[0] ^ 117);
        }
        return toR;
    }

    private static String decrypt(int key, char[] chars) {
        int position = 0;
        int length = chars.length;

        while (length > position) {
            int salt;
            // Seven-step salt cycle; e.g. position 0 has salt 114, so a first-block character is
            // XORed with 30 ^ 114 = 108 and a second-block character with 87 ^ 114 = 37.
            switch (position % 7) {
                case 0:
                    salt = 114;
                    break;
                case 1:
                    salt = 114;
                    break;
                case 2:
                    salt = 44;
                    break;
                case 3:
                    salt = 19;
                    break;
                case 4:
                    salt = 82;
                    break;
                case 5:
                    salt = 27;
                    break;
                default:
                    salt = 117;
                    break;
            }

            chars[position] = (char) (chars[position] ^ (key ^ salt));
            ++position;
        }

        // Interned, so equal decoded strings share one instance.
        return (new String(chars)).intern();
    }
}
