/*
 * Supplies a level placeholder for effect lines: the token is decoded once at class load, and
 * parse replaces every match of it with a number read from the running task's ability name.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.variables.external;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.variables.VariableType;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.entity.LivingEntity;

public class EnchantLevelVariable implements VariableType {

    private static final String variable;

    // The variable string is stored encoded and decoded once when the class loads.
    static {
        variable = decode(99, toChars("\u001dSW\u001f;\u001cB"));
    }

    @Override
    public String parse(String line, LivingEntity attacker, ExecutionTask task) {
        // The text after the last space of the ability name, space included, is parsed, so "Name
        // 3" gives " 3", with 1 passed as the fallback; a name without a space makes lastIndexOf
        // return -1 and substring throw.
        int level = AManager.parseInt(task.getAbility().getName().substring(task.getAbility().getName().lastIndexOf(" ")), 1);
        // replaceAll reads the token as a regular expression, not literal text.
        return line.replaceAll(getVariable(), level+"");
    }

    @Override
    public String getVariable() {
        return variable;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // Only one-character inputs get this extra XOR; the seven-character token skips it.
            chars[0] ^= 4;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 91;
                    break;
                case 1:
                    mask = 92;
                    break;
                case 2:
                    mask = 81;
                    break;
                case 3:
                    mask = 10;
                    break;
                case 4:
                    mask = 61;
                    break;
                case 5:
                    mask = 19;
                    break;
                default:
                    mask = 4;
                    break;
            }
            // Each char is XORed with key XOR a mask picked by index mod 7; with key 99, index 8
            // uses mask 92, giving 63.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
