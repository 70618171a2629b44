/*
 * Shows a text message on a player's action bar. executeEffect joins every argument, runs the
 * result through Text.modify and hands it to ASManager.sendActionBar. The constructor declares a
 * single String argument at index 0 and passes along the three strings that the static block
 * decodes with toPaddedChars and xor_dyn_string.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.text.Text;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class ActionbarEffect extends AdvancedEffect {

    public ActionbarEffect(JavaPlugin plugin) {

        super(plugin, effectStrings[0], effectStrings[1], effectStrings[2]);
        addArgument(0, String.class);
    }


    @Override
    public boolean executeEffect(ExecutionTask t, LivingEntity target, String[] args) {
        // Non-player targets are skipped but still count as success.
        if(!(target instanceof Player)) {
            return true;
        }

        Player player = (Player) target;
        // Arguments are joined with no separator, so {"Hello", " world"} becomes "Hello world";
        // any spaces must already be inside the parts.
        String message = String.join("", args);
        message = Text.modify(message);

        ASManager.sendActionBar(message, player);

        return true;
    }

    private static final String[] effectStrings;

    // Unpacks the length-prefixed encrypted strings of this effect.
    static {
        String[] strings = new String[3];
        int count = 0;
        String packed = "";
        int length = packed.length();
        char partLength = '\n';
        int index = -1;
        // Parts are read in sequence, starting with a length of 10. The char after each part gives
        // the next length, and the loop stops once index reaches the end of packed.
        while (true) {
            index++;
            strings[count++] = xor_dyn_string(20, toPaddedChars(packed.substring(index, index + partLength)));
            if ((index += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(index);
        }
        effectStrings = strings;
    }

    private static char[] toPaddedChars(String input) {
        char[] chars = input.toCharArray();
        // Only a one-char part gets this extra XOR before the positional one.
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x67);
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

            // index mod 7 picks the mask, so the seven constants repeat every seven chars.
            int flipper = index % 7;
            switch (flipper) {
                case 0: {
                    xor = key ^ 14;
                    break;
                }
                case 1: {
                    xor = key ^ 90;
                    break;
                }
                case 2: {
                    xor = key ^ 110;
                    break;
                }
                case 3: {
                    xor = key ^ 3;
                    break;
                }
                case 4: {
                    xor = key ^ 25;
                    break;
                }
                case 5: {
                    xor = key ^ 122;
                    break;
                }
                default:
                    xor = key ^ 103;
                    break;
            }

            characters[index] = (char) (c ^ xor);

            index++;
        }

        return new String(characters).intern();
    }
}
