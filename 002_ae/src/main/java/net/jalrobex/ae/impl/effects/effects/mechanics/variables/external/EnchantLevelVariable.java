/*
 * Replaces this variable's placeholder in a line with an enchantment level read from the end of
 * the running ability's name. The static initializer computes the placeholder text once and clears
 * the shared effects array. parse toggles AdvancedEffect's check flag only while that array holds
 * a non-null value set through setEffects.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.variables.external;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.mechanics.variables.VariableType;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.LivingEntity;

public class EnchantLevelVariable implements VariableType {
    private static AdvancedEffect[] effects;
    private static final String variableName;

    static {
        setEffects(null);
        variableName = decode(123, toChars(""));
    }


    @Override
    public String parse(String yamlString, LivingEntity user, ExecutionTask executionTask) {
        AdvancedEffect[] temp = getEffects();
        // Takes the text after the last space, including the space, e.g. " 3" from a name ending
        // in " 3", and passes it to ASManager.parseInt with 1 as the second argument. The name
        // must contain a space, since lastIndexOf returns -1 otherwise and substring(-1) throws.
        int level_ = ASManager.parseInt(executionTask.getAbility().getName().substring(executionTask.getAbility().getName().lastIndexOf(" ")), 1);

        // replaceAll treats the variable text as a regular expression, so any regex metacharacters
        // in it take their pattern meaning.
        String out = yamlString.replaceAll(getVariable(), level_+"");

        // effects stays null unless setEffects was called with an array after class
        // initialization.
        if(temp!=null) AdvancedEffect.setCheckFlag(!AdvancedEffect.isCheckFlag());

        return out;
    }

    @Override
    public String getVariable() {
        return variableName;
    }

    public static void setEffects(AdvancedEffect[] effects) {
        EnchantLevelVariable.effects = effects;
    }

    public static AdvancedEffect[] getEffects() {
        return effects;
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        // A single-character input has its first char XORed with 0xf before decode.
        if (chars.length < 2) {
            chars[0] ^= 0xf;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 47;
                    break;
                case 1:
                    mask = 15;
                    break;
                case 2:
                    mask = 94;
                    break;
                case 3:
                    mask = 53;
                    break;
                case 4:
                    mask = 65;
                    break;
                case 5:
                    mask = 92;
                    break;
                default:
                    mask = 15;
                    break;
            }
            // With key 123 at position 0 the XOR value is 123 ^ 47 = 84; the mask cycles by
            // position modulo 7.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
