/*
 * Makes the creating entity run a command. executeEffect joins every argument string with no
 * separator and dispatches the result with that entity as the command sender. The static block
 * decodes three strings at class initialization, and the constructor passes them to
 * AdvancedEffect.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class PlayerCommandEffect extends AdvancedEffect {


    public PlayerCommandEffect(JavaPlugin plugin) {
        super(plugin, decodedStrings[1],
                decodedStrings[2],
                decodedStrings[0]);
        // Only index 0 is registered as a String argument, while executeEffect joins every element
        // of strings.
        addArgument(0, String.class);
    }


    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity creator, String[] strings) {
        // Joining with "" turns {"say", "hi"} into "sayhi", so any spaces must already be inside
        // the arguments. The effect returns true whatever dispatchCommand reports.
        Bukkit.dispatchCommand(creator, String.join("", strings));
        return true;
    }

    private static final String[] decodedStrings;

    // Decodes the strings this effect uses
    static {
        String[] decodedArray = new String[3];
        int index = 0;
        String encodedString = "";
        char firstKey = '\f';
        int position = encodedString.length();
        int offset = -1;
        do {
            offset++;
            // The chunk length comes from firstKey. After each chunk, the next character sets the
            // following chunk's length, until offset reaches the end.
            String chunk = encodedString.substring(offset, offset + firstKey);

            char[] decodedChars = PlayerCommandEffect.decodeChars(chunk);

            String decodedString = PlayerCommandEffect.decodeString(58, decodedChars);
            decodedArray[index++] = decodedString;
            if ((offset += firstKey) < position) {
                firstKey = encodedString.charAt(offset);
            } else {
                break;
            }

        } while (true);

        decodedStrings = decodedArray;
    }

    private static char[] decodeChars(String input) {
        char[] chars = input.toCharArray();
        // A one-character chunk gets one extra XOR before decodeString runs.
        if (chars.length < 2) {
            chars[0] ^= 'J';
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        int i = 0;
        int len = chars.length;
        while (len > i) {
            char[] array = chars;
            int k = key;
            char c = array[i];
            int i2 = i % 7;
            char c2;
            if (i2 != 0) {
                if (i2 != 1) {
                    if (i2 != 2) {
                        if (i2 != 3) {
                            if (i2 != 4) {
                                if (i2 != 5) {
                                    c2 = 'J';
                                } else {
                                    c2 = 'G';
                                }
                            } else {
                                c2 = '\u001d';
                            }
                        } else {
                            c2 = 'F';
                        }
                    } else {
                        c2 = '&';
                    }
                } else {
                    c2 = 'Y';
                }
            } else {
                c2 = '4';
            }
            // The mask is key ^ c2, with c2 repeating every seven positions. Because XOR is its
            // own inverse, the same routine both encodes and decodes.
            array[i] = (char) (c ^ (k ^ c2));
            i++;
        }
        return new String(chars).intern();
    }

}
