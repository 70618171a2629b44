/*
 * Removes items of one material from a player's inventory. args[0] is matched to an item through
 * ASManager.matchMaterial and then mapped by getItemFromBlock, and args[1] gives an optional
 * count. ASManager.removeItems takes that many, and then the client inventory is refreshed.
 * Non-players and counts of zero or less leave the inventory untouched, and every path returns
 * true. The constructor passes decodedStrings entries 1, 0 and 2 to AdvancedEffect.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class TakeAwayEffect extends AdvancedEffect {
    private static final String[] decodedStrings;

    static {
        // Splits the encoded table into length-prefixed segments and decodes each one
        String[] strings = new String[3];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char segmentLength = '\u001a';
        int position = -1;
        do {
            strings[index++] = TakeAwayEffect.decode(35, TakeAwayEffect.toChars(encoded.substring(++position, position + segmentLength)));
            if ((position += segmentLength) >= length) {
                break;
            }
            segmentLength = encoded.charAt(position);
        } while (true);
        decodedStrings = strings;
    }

    public TakeAwayEffect(JavaPlugin javaPlugin) {
        super(javaPlugin, decodedStrings[1], decodedStrings[0], decodedStrings[2]);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] args) {
        // The material lookup runs before the amount and player checks, so it happens even when
        // the effect then does nothing.
        Material material = ASManager.getItemFromBlock(ASManager.matchMaterial(args[0], 1, 0).getType());
        // ["DIAMOND", "3"] gives 3, while ["DIAMOND"] alone gives the default of 1.
        int amount = args.length >= 2 ? ASManager.parseInt(args[1]) : 1;
        if (amount <= 0) {
            return true;
        }
        if (!(livingEntity instanceof Player)) {
            return true;
        }
        Player player = (Player)livingEntity;
        ASManager.removeItems(player.getInventory(), material, amount);
        // Sends the changed inventory to the client so the removal shows at once.
        player.updateInventory();
        return true;
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            int first = 0;
            // Only one-char segments get this extra XOR with 0x3C before decode; longer ones pass
            // through unchanged.
            chars[first] = (char)(chars[first] ^ 0x3C);
        }
        return chars;
    }

    // XORs every char with the key and a rotating seven-value mask
    private static String decode(int key, char[] chars) {
        char[] result = chars;
        int length = chars.length;
        int mask = key;
        int index = 0;
        while (length > index) {
            result[index] = (char)(result[index] ^ mask ^ (index % 7 != 0 ? (index % 7 != 1 ? (index % 7 != 2 ? (index % 7 != 3 ? (index % 7 != 4 ? (index % 7 != 5 ? 60 : 122) : 52) : 19) : 83) : 93) : 27));
            ++index;
        }
        return new String(result).intern();
    }
}
