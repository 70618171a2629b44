/*
 * Applies the same durability loss to each armor piece an entity is wearing. executeEffect parses
 * the amount from the first argument and walks the entity's armor contents. It damages each stack
 * through ItemDurability and writes it back to its slot. The three strings passed to the
 * AdvancedEffect constructor come from decodedStrings, which the static initializer fills when the
 * class loads, before any constructor can run.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.ItemDurability;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class DamageArmorEffect extends AdvancedEffect {
    public DamageArmorEffect(JavaPlugin plugin) {
        super(plugin, decodedStrings[2], decodedStrings[0], decodedStrings[1]);
    }

    private static final String[] decodedStrings;

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity entity, String[] args) {
        // Parsed once, outside the loop, so every armor piece loses the same amount; args[0] must
        // be present.
        int damage = ASManager.parseInt(args[0]);

        ArmorType.getArmorContents(entity).forEach((slot, stack) -> {
            ItemDurability itemDurability = new ItemDurability(stack);
            // The cast to short wraps values outside the short range, so an argument of 70000
            // becomes 4464.
            itemDurability.damageItem((short) damage);

            // Writes the stack back into the slot it came from, so the entity's equipment holds
            // the damaged item.
            ArmorType.setArmorItem(entity, stack, slot);
        });
        // Reports success even when the armor contents are empty and the loop body never runs.
        return true;
    }

    /*============================== decrypt methods ==============================*/
    static private char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 12;
        }

        return chars;
    }

    static private String decodeString(int key, char[] chars) {
        // Each char is XORed in place with the key combined with one of seven per-position values,
        // which repeat every seven chars; interning lets equal results share one String instance.
        for (int length = chars.length, index = 0; length > index; ++index) {
            switch (index % 7) {
                case 0:
                    chars[index] ^= key ^ 'G';
                    break;
                case 1:
                    chars[index] ^= key ^ 79;
                    break;
                case 2:
                    chars[index] ^= key ^ 58;
                    break;
                case 3:
                    chars[index] ^= key ^ 63;
                    break;
                case 4:
                    chars[index] ^= key ^ 'S';
                    break;
                case 5:
                    chars[index] ^= key ^ 45;
                    break;
                default:
                    chars[index] ^= key ^ 12;
                    break;
            }
        }

        return (new String(chars)).intern();
    }

    static {
        int count = 0;
        String[] strings = new String[3];
        String packed = "";
        int packedLength = "".length();
        int partLength = 12;
        int position = -1;

        String resultString;
        while (true) {
            position++;
            // Each part spans partLength chars from position. With the first length of 12 it
            // covers indices 0 to 11, the char at 12 gives the next part's length, and the
            // pre-increment starts that part at 13.
            resultString = decodeString('`', toXorChars(packed.substring(position, position + partLength)));
            strings[count++] = resultString;
            if ((position += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(position);
        }
        decodedStrings = strings;
    }
    /*============================== decrypt methods ==============================*/
}
