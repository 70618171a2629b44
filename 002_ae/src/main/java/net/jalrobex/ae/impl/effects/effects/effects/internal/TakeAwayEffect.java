/*
 * Removes a set number of one item from the casting player's inventory. The static initializer
 * decodes the string table before any constructor runs, so the constructor can pass entries 2, 1
 * and 0 to the superclass. executeEffect reads the material from the first setting and an optional
 * count from the second, has ASManager remove the items, and then resyncs the client.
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

    public TakeAwayEffect(JavaPlugin plugin) {
        super(plugin, strings[2], strings[1], strings[0]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity caster, String[] settings) {
        // The first setting is required, so an empty settings array throws here. The matched type
        // goes through getItemFromBlock, and the removal uses whatever material that call returns.
        Material mat = ASManager.getItemFromBlock(ASManager.matchMaterial(settings[0], 1, 0).getType());
        // The count defaults to 1 when only the material is given. With "5" as the second setting,
        // five items are removed.
        int amount = settings.length >= 2 ? ASManager.parseInt(settings[1]) : 1;
        // A zero or negative count ends the effect as a success without touching the inventory.
        if (amount <= 0) return true;

        // The caster must be a Player, because any other LivingEntity makes this cast throw
        // ClassCastException.
        Player p = (Player) caster;
        ASManager.removeItems(p.getInventory(), mat, amount);

        // Update player inventory
        p.updateInventory();

        return true;
    }

    private static final String[] strings;

    // Decodes the packed string table.
    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0016';
        int offset = -1;
        while (true) {
            offset++;
            // offset++ steps past the length char before each chunk, or moves from -1 to 0 on the
            // first pass. The next length is read from packed once the current chunk is consumed.
            decoded[index++] = decode(115, unmask(packed.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
    }

    /**
     * Only single-character chunks get an extra XOR before decode.
     */
    private static char[] unmask(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x78;
        }
        return chars;
    }

    /**
     * Each char is XORed with key ^ mask, where the mask cycles through seven values by position,
     * so index 7 reuses the mask of index 0.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 72;
                    break;
                case 1:
                    mask = 39;
                    break;
                case 2:
                    mask = 23;
                    break;
                case 3:
                    mask = 126;
                    break;
                case 4:
                    mask = 21;
                    break;
                case 5:
                    mask = 6;
                    break;
                default:
                    mask = 120;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
