package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.PotionEffectMatcher;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class PotionOverrideEffect extends AdvancedEffect {


    public PotionOverrideEffect(JavaPlugin plugin) {
        super(plugin, decodedStrings[0],
                decodedStrings[2],
                decodedStrings[1]);
    }


    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity creator, String[] strings) {
        PotionEffectType potionEffectType = PotionEffectMatcher.matchPotion(strings[0]);
        int level = ASManager.parseInt(strings[1]);
        if (task.getBuilder().isPermanent()) {
            if (task.getBuilder().isRemoved()) {
                creator.removePotionEffect(potionEffectType);
                return true;
            }
            creator.addPotionEffect(new PotionEffect(potionEffectType, ApplyPotionEffect.getPermanentLength(), level));
            return true;
        } else {
            if (strings.length > 2) {
                int ticks = ASManager.parseInt(strings[2]);
                creator.addPotionEffect(new PotionEffect(potionEffectType, ticks, level));
                return true;
            }
            creator.addPotionEffect(new PotionEffect(potionEffectType, ApplyPotionEffect.getPermanentLength(), level));
        }
        return true;
    }

    private static final String[] decodedStrings;

    // Decodes the strings this effect uses
    static {
        String[] decodedArray = new String[3];
        int index = 0;
        String encodedString = "";
        char firstKey = '\u000f';
        int position = encodedString.length();
        int offset = -1;
        do {
            offset++;
            String chunk = encodedString.substring(offset, offset + firstKey);

            char[] decodedChars = PotionOverrideEffect.decodeChars(chunk);

            String decodedString = PotionOverrideEffect.decodeString(68, decodedChars);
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
            chars[0] ^= '\u0004';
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
                                    c2 = '\u0004';
                                } else {
                                    c2 = ';';
                                }
                            } else {
                                c2 = '?';
                            }
                        } else {
                            c2 = '&';
                        }
                    } else {
                        c2 = 'B';
                    }
                } else {
                    c2 = ']';
                }
            } else {
                c2 = 'I';
            }
            array[i] = (char) (c ^ (k ^ c2));
            i++;
        }
        return new String(chars).intern();
    }

}
