/*
 * Moves whatever a living entity holds in its main hand onto the ground at its location.
 * executeEffect copies the stack, puts air in the hand, then drops the copy through
 * ASManager.dropItem. The constructor passes three entries of the static string table to
 * AdvancedEffect, and Java's class initialization fills that table before any instance is built.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class DropHeldItemEffect extends AdvancedEffect {

    public DropHeldItemEffect(JavaPlugin plugin) {
        super(plugin, strings[1], strings[0], strings[2]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        // A missing equipment or hand item returns true, not false, so it counts as nothing to do
        // rather than as a failure.
        if (entity.getEquipment() == null || entity.getEquipment().getItemInMainHand() == null)
            return true;

        // The copy is taken before the hand is overwritten, so the dropped stack does not depend
        // on the slot being cleared next.
        ItemStack item = entity.getEquipment().getItemInMainHand().clone();
        entity.getEquipment().setItemInMainHand(new ItemStack(Material.AIR));
        ASManager.dropItem(entity.getLocation(), item);
        return true;
    }

    private static final String[] strings;

    private static char[] toCharsForDecoding(final String string) {
        final char[] charArray = string.toCharArray();
        // Only arrays shorter than two characters get this extra XOR on their first char before
        // decodeString runs.
        if (charArray.length < 2) {
            charArray[0] ^= 0x56;
        }
        return charArray;
    }

    private static String decodeString(int seed, final char[] array) {
        for (int i = 0; i < array.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 15;
                    break;
                case 4:
                    key = 98;
                    break;
                case 5:
                    key = 5;
                    break;
                default:
                    key = 86;
                    break;
            }
            // Each char is XORed with the seed combined with a key picked by its index modulo 7,
            // so the key pattern repeats every seven characters.
            array[i] = (char) (array[i] ^ (seed ^ key));
        }
        return new String(array).intern();
    }

    // Decodes the class's string table.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '$';
        int offset = -1;
        while (true) {
            offset++;
            // The chunk starts one past the offset, because the char at the offset holds the
            // chunk's length and is read after the offset advances.
            String value = decodeString(124, toCharsForDecoding(encoded.substring(offset, offset + chunkLength)));
            decoded[count++] = value;
            if ((offset += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        strings = decoded;
    }
}
