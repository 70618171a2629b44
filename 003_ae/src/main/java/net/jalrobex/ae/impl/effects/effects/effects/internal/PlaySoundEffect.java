package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.PlayASound;

import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class PlaySoundEffect extends AdvancedEffect {


    public PlaySoundEffect(JavaPlugin plugin) {
        super(plugin, decodedStrings[0],
                decodedStrings[2],
                decodedStrings[1]);
        addArgument(0, Sound.class);
        addArgument(1, Float.class);
        addArgument(2, Float.class);
    }


    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity creator, String[] strings) {
        if (!(creator instanceof Player))
            return false;
        PlayASound.playSound(strings[0], (Player) creator, (strings.length >= 2 ? Float.parseFloat(strings[1]) : 1f), (strings.length >= 3 ? Float.parseFloat(strings[2]) : 10f));

        return true;
    }

    private static final String[] decodedStrings;

    // Decodes the strings this effect uses
    static {
        String[] decodedArray = new String[3];
        int index = 0;
        String encodedString = "";
        char firstKey = '\n';
        int position = encodedString.length();
        int offset = -1;
        do {
            offset++;
            String chunk = encodedString.substring(offset, offset + firstKey);

            char[] decodedChars = PlaySoundEffect.decodeChars(chunk);

            String decodedString = PlaySoundEffect.decodeString(51, decodedChars);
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
        if (chars.length < 2) {
            chars[0] ^= '\u0002';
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
                                    c2 = '\u0002';
                                } else {
                                    c2 = '\u0016';
                                }
                            } else {
                                c2 = 'c';
                            }
                        } else {
                            c2 = 'e';
                        }
                    } else {
                        c2 = 'v';
                    }
                } else {
                    c2 = '\u0012';
                }
            } else {
                c2 = '(';
            }
            array[i] = (char) (c ^ (k ^ c2));
            i++;
        }
        return new String(chars).intern();
    }

}
