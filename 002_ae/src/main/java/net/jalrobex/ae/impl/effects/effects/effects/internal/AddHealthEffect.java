package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class AddHealthEffect extends AdvancedEffect {

    public AddHealthEffect(JavaPlugin plugin) {
        super(plugin, effectStrings[2], effectStrings[1], effectStrings[0]);
        addArgument(0, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask t, LivingEntity target, String[] args) {
        int amount = ASManager.parseInt(args[0]);
        t.getDamageHandler().heal(target, amount);
        return true;
    }

    private static final String[] effectStrings;

    // Unpacks the length-prefixed encrypted strings of this effect.
    static {
        String[] strings = new String[3];
        int count = 0;
        String packed = "";
        int length = packed.length();
        char partLength = '\u000b';
        int index = -1;
        while (true) {
            index++;
            strings[count++] = xor_dyn_string(16, toPaddedChars(packed.substring(index, index + partLength)));
            if ((index += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(index);
        }
        effectStrings = strings;
    }

    private static char[] toPaddedChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x2d);
        }
        return chars;
    }

    private static String xor_dyn_string(int key, char[] chars) {
        int length = chars.length;
        int index = 0;
        char[] characters = chars;
        while (length > index) {
            char c = characters[index];
            int xor;

            int flipper = index % 7;
            switch (flipper) {
                case 0: {
                    xor = key ^ 73;
                    break;
                }
                case 1: {
                    xor = 15 ^ key;
                    break;
                }
                case 2: {
                    xor = key ^ 118;
                    break;
                }
                case 3: {
                    xor = 114 ^ key;
                    break;
                }
                case 4: {
                    xor = key ^ 121;
                    break;
                }
                case 5: {
                    xor = key ^ 22;
                    break;
                }
                default:
                    xor = key ^ 45;
                    break;
            }

            characters[index] = (char) (c ^ xor);

            index++;
        }

        return new String(characters).intern();
    }
}
