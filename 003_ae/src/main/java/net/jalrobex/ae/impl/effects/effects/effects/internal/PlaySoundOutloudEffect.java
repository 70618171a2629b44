/*
 * Plays a sound at a location instead of to one player. The entity overload passes the entity's
 * current location to the location overload, which hands the sound argument and up to two optional
 * floats to PlayASound. The static block fills decodedStrings when the class is initialized, which
 * happens before any instance is created, so the constructor can pass three of those values to
 * AdvancedEffect.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.PlayASound;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class PlaySoundOutloudEffect extends AdvancedEffect {


    public PlaySoundOutloudEffect(JavaPlugin plugin) {
        super(plugin, decodedStrings[1],
                decodedStrings[0],
                decodedStrings[2]);
        // Argument types are registered by position. Index 0 is the sound, and indices 1 and 2 are
        // the floats that executeEffect reads from strings[1] and strings[2].
        addArgument(0, Sound.class);
        addArgument(1, Float.class);
        addArgument(2, Float.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity creator, String[] strings) {
        return executeEffect(task, creator.getLocation(), strings);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location loc, String[] strings) {
        // Missing trailing arguments fall back to 1 and 10. For example, strings = {"X", "0.5"}
        // plays with 0.5 and 10. A non-numeric float argument makes Float.parseFloat throw
        // NumberFormatException.
        PlayASound.playSound(strings[0], loc, (strings.length >= 2 ? Float.parseFloat(strings[1]) : 1f), (strings.length >= 3 ? Float.parseFloat(strings[2]) : 10f));
        return true;
    }

    private static final String[] decodedStrings;

    // Decodes the strings this effect uses
    static {
        String[] decodedArray = new String[3];
        int index = 0;
        String encodedString = "";
        char firstKey = '\u0018';
        int position = encodedString.length();
        int offset = -1;
        do {
            offset++;
            // Each chunk is firstKey characters long, starting at offset. The character right
            // after the chunk gives the next chunk's length, and the loop stops once offset
            // reaches the end of the encoded string.
            String chunk = encodedString.substring(offset, offset + firstKey);

            char[] decodedChars = PlaySoundOutloudEffect.decodeChars(chunk);

            String decodedString = PlaySoundOutloudEffect.decodeString(89, decodedChars);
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
        // Only a one-character chunk gets this extra XOR. Longer chunks are returned unchanged.
        if (chars.length < 2) {
            chars[0] ^= ' ';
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
                                    c2 = ' ';
                                } else {
                                    c2 = 'G';
                                }
                            } else {
                                c2 = 'x';
                            }
                        } else {
                            c2 = ',';
                        }
                    } else {
                        c2 = '\\';
                    }
                } else {
                    c2 = 'I';
                }
            } else {
                c2 = '`';
            }
            // Each character is XORed with key ^ c2, where c2 cycles through seven constants by i
            // % 7. Position 7 therefore reuses the mask of position 0, and applying the same step
            // twice restores the input.
            array[i] = (char) (c ^ (k ^ c2));
            i++;
        }
        // intern makes equal decoded values share one pooled String instance.
        return new String(chars).intern();
    }

}
