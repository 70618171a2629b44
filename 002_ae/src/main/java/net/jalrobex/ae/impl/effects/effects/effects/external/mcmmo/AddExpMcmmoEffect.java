/*
 * Adds mcMMO skill experience to a player as an effect. The constructor hands three decoded
 * strings to AdvancedEffect and declares a String skill argument and an Integer amount argument.
 * executeEffect resolves the mcMMO hook and passes it the upper-cased skill and the parsed amount.
 * The static block builds effectStrings before any constructor runs, using toPaddedChars and
 * xor_dyn_string, and also resets cachedStrings to null.
 */
package net.jalrobex.ae.impl.effects.effects.effects.external.mcmmo;

import java.util.Locale;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.impl.utils.hooks.plugins.McMMOHook;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class AddExpMcmmoEffect extends AdvancedEffect {

    public AddExpMcmmoEffect(JavaPlugin plugin) {

        super(plugin, effectStrings[0], effectStrings[2], effectStrings[1]);
        String[] strings = getStrings();
        addArgument(0, String.class);
        addArgument(1, Integer.class);
        // Flips the flow state shared through AdvancedEffect only when cachedStrings has been set
        // through setStrings; the static block leaves it null.
        if (strings != null) {
            AdvancedEffect.setFlowState(!AdvancedEffect.getFlowState());
        }
    }

    @Override
    public boolean executeEffect(ExecutionTask t, LivingEntity target, String[] args) {
        // Only players take experience; any other entity makes the effect report false.
        if (!(target instanceof Player))
            return false;

        // Locale.ROOT keeps upper-casing independent of the server locale, so "mining" always
        // becomes "MINING".
        String skill = args[0].toUpperCase(Locale.ROOT);
        // Integer.parseInt throws NumberFormatException on a non-numeric amount, so args
        // {"mining", "50"} adds 50 while {"mining", "x"} fails before the hook is reached.
        int experience = Integer.parseInt(args[1]);
        McMMOHook hook = HooksHandler.getHook(HookPlugin.MCMMO);
        hook.addSkillExperience((Player) target, skill, experience);
        return true;
    }

    public static String[] getStrings() {
        return AddExpMcmmoEffect.cachedStrings;
    }
    public static void setStrings(String[] s) {
        AddExpMcmmoEffect.cachedStrings = s;
    }
    private static String[] cachedStrings;
    private static final String[] effectStrings;

    // Unpacks the length-prefixed encrypted strings of this effect.
    static {
        String[] strings = new String[3];
        int count = 0;
        String packed = "";
        int length = packed.length();
        char partLength = '\r';
        setStrings(null);
        int index = -1;
        // The first part has length partLength, and after each part one char holds the next part's
        // length, which the pre-increment then skips. For example, 13 chars sit at 0..12, a length
        // char at 13, and the next part starts at 14.
        while (true) {
            index++;
            strings[count++] = xor_dyn_string(113, toPaddedChars(packed.substring(index, index + partLength)));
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
            chars[0] = (char) (chars[0] ^ 0x74);
        }
        return chars;
    }

    /**
     * Each char is XORed with the key combined with one of seven constants picked by its position
     * mod 7, so index 8 uses the same mask as index 1. The passed array is changed in place and
     * the result is interned.
     */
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
                    xor = key ^ 100;
                    break;
                }
                case 1: {
                    xor = key ^ 119;
                    break;
                }
                case 2: {
                    xor = key ^ 39;
                    break;
                }
                case 3: {
                    xor = key ^ 6;
                    break;
                }
                case 4: {
                    xor = key ^ 57;
                    break;
                }
                case 5: {
                    xor = key ^ 18;
                    break;
                }
                default:
                    xor = key ^ 116;
                    break;
            }

            characters[index] = (char) (c ^ xor);

            index++;
        }

        return new String(characters).intern();
    }
}
