/*
 * Changes a player's food level by a signed amount as an effect. The constructor declares one
 * Integer argument, and executeEffect adds it to the current level and clamps the sum into 0..20
 * before storing it. effectStrings, built by the static block through toPaddedChars and
 * xor_dyn_string, supplies the three names passed to AdvancedEffect in order 1, 0, 2.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.MathUtils;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class AddFoodEffect extends AdvancedEffect {

    public AddFoodEffect(JavaPlugin plugin) {
        super(plugin, effectStrings[1], effectStrings[0], effectStrings[2]);
        addArgument(0, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask t, LivingEntity target, String[] args) {
        // Only players have a food level here; other entities make the effect report false.
        if(!(target instanceof Player)) return false;

        Player p = (Player) target;
        int amount = ASManager.parseInt(args[0]);
        int currentFood = p.getFoodLevel();
        // Clamping keeps the level in range: 18 + 5 = 23 is stored as 20, and 3 + (-7) = -4 is
        // stored as 0.
        p.setFoodLevel(MathUtils.clamp(currentFood + amount, 0, 20));
        return true;
    }

    private static final String[] effectStrings;

    // Unpacks the length-prefixed encrypted strings of this effect.
    static {
        String[] strings = new String[3];
        int count = 0;
        String packed = "";
        int length = packed.length();
        // The first part is 26 chars long; later lengths are read from the char after each part.
        char partLength = '\u001a';
        int index = -1;
        while (true) {
            index++;
            strings[count++] = xor_dyn_string(1, toPaddedChars(packed.substring(index, index + partLength)));
            if ((index += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(index);
        }
        effectStrings = strings;
    }

    /**
     * A part of one char gets an extra XOR; longer parts are returned unchanged.
     */
    private static char[] toPaddedChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x20);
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

            // Position mod 7 picks one of seven masks, each the key XORed with a constant, so the
            // mask pattern repeats every seven chars.
            int flipper = index % 7;
            switch (flipper) {
                case 0: {
                    xor = 80 ^ key;
                    break;
                }
                case 1: {
                    xor = key ^ 86;
                    break;
                }
                case 2: {
                    xor = 117 ^ key;
                    break;
                }
                case 3: {
                    xor = key ^ 29;
                    break;
                }
                case 4: {
                    xor = 31 ^ key;
                    break;
                }
                case 5: {
                    xor = 112 ^ key;
                    break;
                }
                default:
                    xor = 32 ^ key;
                    break;
            }

            characters[index] = (char) (c ^ xor);

            index++;
        }

        return new String(characters).intern();
    }
}
