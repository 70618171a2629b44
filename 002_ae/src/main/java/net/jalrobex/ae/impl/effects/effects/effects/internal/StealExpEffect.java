/*
 * Moves experience from the task's other entity to the caster, but only when both are players, and
 * never takes more than the other player holds. executeEffect reads the amount from the first
 * argument and gets both totals through ExperienceManager. It then writes the caster's new total
 * first and the other player's second. The three descriptor strings passed to the superclass come
 * from a table that the static initializer fills once, when the class loads.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.ExperienceManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class StealExpEffect extends AdvancedEffect {

    public StealExpEffect(JavaPlugin javaPlugin) {
        super(javaPlugin, strings[2], strings[0], strings[1]);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] strings) {
        // The amount is parsed before the player check, so parsing happens even when the method
        // then returns false.
        int exp = ASManager.parseInt(strings[0]);
        // getOtherEntity is called again on the next line, so both calls must yield the same
        // entity for the cast to hold.
        if (!(livingEntity instanceof Player) || !(getOtherEntity(livingEntity, executionTask) instanceof Player)) return false;
        Player defender = (Player) getOtherEntity(livingEntity, executionTask);
        Player attacker = (Player) livingEntity;
        ExperienceManager defenderExperienceManager = new ExperienceManager(defender);
        // Example: if 100 is asked and the defender has 40, exp becomes 40 and the defender ends
        // at 0, not below.
        if(defenderExperienceManager.getTotalExperience() < exp) {
            exp = defenderExperienceManager.getTotalExperience();
        }

        ExperienceManager attackerExperienceManager = new ExperienceManager(attacker);
        // Both updates use the same capped exp, so the two players' combined total stays the same.
        attackerExperienceManager.setTotalExperience(attackerExperienceManager.getTotalExperience() + exp);
        defenderExperienceManager.setTotalExperience(defenderExperienceManager.getTotalExperience() - exp);
        return true;
    }

    /**
     * The constructor reads indexes 0 to 2, so this must hold three entries; inside executeEffect
     * the parameter named strings hides this field.
     */
    private static final String[] strings;

    static {
        // Encoded chunks, each prefixed by its length
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '%';
        int offset = -1;
        while (true) {
            offset++;
            // Each chunk is decoded with key 89, and the character right after a chunk gives the
            // next chunk's length.
            decoded[index++] = decode(89, toChars(encoded.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        strings = decoded;
    }

    /**
     * Only a one-character chunk gets an extra XOR with 0x30 before decode.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x30;
        }
        return chars;
    }

    // XORs each char with the key and a position-dependent mask
    private static String decode(int key, char[] chars) {
        // Applying the same XOR twice restores a char; example: position 0 uses 89 ^ 6 = 95.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 6;
                    break;
                case 1:
                    mask = 118;
                    break;
                case 2:
                    mask = 23;
                    break;
                case 3:
                    mask = 103;
                    break;
                case 4:
                    mask = 7;
                    break;
                case 5:
                    mask = 109;
                    break;
                default:
                    mask = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // Interning returns the JVM's canonical instance of each string.
        return new String(chars).intern();
    }
}
