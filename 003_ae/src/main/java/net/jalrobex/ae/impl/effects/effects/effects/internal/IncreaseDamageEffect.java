/*
 * Raises the damage of the event that triggered the effect by a percentage given in the first
 * argument. The three constructor strings come from a table that the static block fills once, by
 * slicing the encoded text into chunks and passing each chunk through toChars and then decode.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class IncreaseDamageEffect extends AdvancedEffect {
    private static final String[] STRINGS;

    static {
        // Split the encoded text into length-prefixed chunks and decode each one
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u001d';
        int offset = -1;
        while (true) {
            offset++;
            // Each pass skips one character and slices the next chunkLength characters. The
            // character found at the new offset then gives the length of the following chunk, and
            // the loop stops once the offset reaches the text's length.
            decoded[index++] = decode(70, toChars(encoded.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        STRINGS = decoded;
    }

    public IncreaseDamageEffect(JavaPlugin plugin) {
        // The table entries go to the superclass in the order 2, 0, 1.
        super(plugin, STRINGS[2], STRINGS[0], STRINGS[1]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity target, String[] args) {
        // This cast assumes the builder's event is an EntityDamageEvent. Any other event type
        // throws ClassCastException.
        EntityDamageEvent event = (EntityDamageEvent) task.getBuilder().getEvent();
        double damage = event.getDamage();
        // The new damage is the old damage plus that percentage of it. For example, damage 10 with
        // args[0] "25" gives 10 + 10 * 0.25 = 12.5, and "-100" gives 0. Text that is not a number
        // throws NumberFormatException.
        event.setDamage(damage += (damage * (Double.parseDouble(args[0]) / 100)));

        return true;
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        // A chunk of exactly one character is XORed with 0x10 before decode.
        if (chars.length < 2) {
            chars[0] ^= 0x10;
        }
        return chars;
    }

    // XORs every character with the key combined with a repeating seven-value mask
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 111;
                    break;
                case 1:
                    mask = 84;
                    break;
                case 2:
                    mask = 68;
                    break;
                case 3:
                    mask = 117;
                    break;
                case 4:
                    mask = 63;
                    break;
                case 5:
                    mask = 23;
                    break;
                default:
                    mask = 16;
                    break;
            }
            // XOR is its own inverse, so running the same key and mask again restores the input.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
