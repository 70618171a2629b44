/*
 * Moves experience from the other entity of the current execution to the acting entity, when both
 * are players. The amount comes from argument 0 and is capped at what the victim has. Both totals
 * are read and written through an experience helper built around each player. The static block
 * supplies the three labels given to the superclass constructor.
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
    /**
     * Filled once by the static block and read by the constructor in order 0, 1, 2.
     */
    private static final String[] effectStrings;

    public StealExpEffect(JavaPlugin pl) {
        super(pl, StealExpEffect.effectStrings[0], StealExpEffect.effectStrings[1], StealExpEffect.effectStrings[2]);
    }
    
    @Override
    public boolean executeEffect(final ExecutionTask task, final LivingEntity entity, final String[] args) {
        // Parsed before the player checks, so args must have an element 0 even on runs that later
        // fail.
        final int amount = ASManager.parseInt(args[0]);
        // The victim is whichever entity the superclass pairs with the actor for this task.
        final LivingEntity it = this.getOtherEntity(entity, task);
        if (!(entity instanceof Player) || !(it instanceof Player)) return false;
        final Player opp = (Player) it;
        final Player shooter = (Player) entity;
        final ExperienceManager suM = new ExperienceManager(opp);
        // Takes the smaller of the victim's total and the requested amount. Example: the victim
        // has 30, the amount is 50, so 30 is taken and the victim is left at 0.
        final int stealAmount = (suM.getTotalExperience() < amount) ? suM.getTotalExperience() : amount;
        final ExperienceManager sotl = new ExperienceManager(shooter);
        // Totals are read again for each write, so the victim's total is read twice, once for the
        // cap and once for the subtraction.
        sotl.setTotalExperience(sotl.getTotalExperience() + stealAmount);
        suM.setTotalExperience(suM.getTotalExperience() - stealAmount);
        return true;
    }

    static {
        // Length-prefixed segments: the first is 9 characters long, and after each segment one
        // character gives the next length.
        String[] strings = new String[3];
        int n = 0;
        final String s = "";
        int n2 = -1;
        final int length = s.length();
        int n3 = 9;
        while (true) {
            ++n2;
            String intern = decodeString(121, decodeChars(s.substring(n2, n2 + n3)));
            strings[n++] = intern;
            if ((n2 += n3) >= length) {
                break;
            }
            n3 = s.charAt(n2);
        }
        effectStrings = strings;
    }

    // Decodes the obfuscated effect strings
    private static char[] decodeChars(String s) {
        // Any segment of two or more characters is returned exactly as split.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x16;
        }
        return chars;
    }

    /**
     * Masks cycle over seven positions. Example: position 0 uses mask 26, so its character is
     * XORed with 121 ^ 26 = 99.
     */
    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 26;
                    break;
                case 1:
                    mask = 119;
                    break;
                case 2:
                    mask = 75;
                    break;
                case 3:
                    mask = 118;
                    break;
                case 4:
                    mask = 32;
                    break;
                case 5:
                    mask = 80;
                    break;
                default:
                    mask = 22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
