/*
 * Shows the target player their own ender chest inventory. The constructor passes three strings to
 * AdvancedEffect in the order third, second, first; the static initializer decodes these strings
 * once.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class OpenEnderChestEffect extends AdvancedEffect {
    public OpenEnderChestEffect(JavaPlugin plugin) {
        super(plugin, decodedStrings[2], decodedStrings[1], decodedStrings[0]);
    }

    private static final String[] decodedStrings;

    // Splits the packed key into length-prefixed parts and decodes each one
    static {
        String[] strings = new String[3];
        int index = 0;
        String key = "";
        int originalLength = "".length();
        char partLength = 2;
        int position = -1;
        while (true) {
            // Incrementing first moves position from -1 to 0 on the first pass. On later passes it
            // steps over the length character that sits between parts.
            position++;
            String result = decrypt(86, unmaskSingleChar(key.substring(position, position + partLength)));
            strings[index++] = result;
            // Position now points at the next length character. Once it reaches the key's length,
            // all parts have been read and the loop stops.
            if ((position += partLength) >= originalLength) {
                break;
            }
            partLength = key.charAt(position);
        }
        decodedStrings = strings;
    }

    @Override
    public boolean executeEffect(ExecutionTask execution, LivingEntity entity, String[] value) {
        // The cast assumes the effect targets a Player.
        Player victim = (Player) entity;

        // The inventory opened is the victim's own ender chest, not one at a block location.
        victim.openInventory(victim.getEnderChest());

        return true;
    }

    /**
     * Only a one-character part is changed, by XOR with a fixed value; longer parts pass through
     * as they are.
     */
    private static char[] unmaskSingleChar(String part) {
        char[] characters = part.toCharArray();
        if (characters.length < 2) {
            characters[0] ^= 0x58;
        }
        return characters;
    }

    private static String decrypt(int seed, char[] characters) {
        for (int i = 0; i < characters.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 56;
                    break;
                case 1:
                    mask = 95;
                    break;
                case 2:
                    mask = 77;
                    break;
                case 3:
                    mask = 49;
                    break;
                case 4:
                    mask = 112;
                    break;
                case 5:
                    mask = 19;
                    break;
                default:
                    mask = 88;
                    break;
            }
            characters[i] = (char) (characters[i] ^ (seed ^ mask));
        }
        // intern returns the pooled instance, so equal decoded strings share one object.
        return new String(characters).intern();
    }
}
