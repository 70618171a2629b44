/*
 * Knocks the item out of an entity's main hand. executeEffect clears the hand to air. For a
 * player, it then tries to move the item into another empty inventory slot and drops it at the
 * entity's location when none is free. For other entities, the item is dropped. It returns false
 * and changes nothing when the hand holds no valid item. The constructor's strings come from
 * decodedStrings, which the static initializer sets at class load.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class DisarmEffect extends AdvancedEffect {
    public DisarmEffect(JavaPlugin plugin) {
        super(plugin, decodedStrings[2], decodedStrings[0], decodedStrings[1]);
    }

    private static final String[] decodedStrings;

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity entity, String[] args) {
        AdvancedEffect[] effects = ApplyPotionEffect.getEffectArray();
        ItemStack item = entity.getEquipment().getItemInMainHand();
        AdvancedEffect[] clone = effects;
        // Checked before the hand is cleared, so an empty or invalid hand leaves the equipment
        // untouched and the effect reports failure.
        if (!ASManager.isValid(item)) {
            return false;
        }
        // The hand is emptied first; the item reference taken above is what later gets moved or
        // dropped.
        entity.getEquipment().setItemInMainHand(new ItemStack(Material.AIR));
        if (entity instanceof Player) {
            int slot;
            Player p = (Player) entity;
            slot = p.getInventory().getHeldItemSlot();
            // Looks for an empty slot other than the held one; -1 is taken to mean no such slot
            // exists.
            slot = ASManager.getEmptySlotOtherThan(slot, p);
            if (slot != -1) {
                ASManager.giveItemAtSlot(p, item, slot);
                if (clone == null) {
                    ASManager.dropItem(entity.getLocation(), item);
                }
            } else {
                // With no free slot, the item lands on the ground at the player's location.
                ASManager.dropItem(entity.getLocation(), item);
            }
            if (clone != null) {
                return true;
            }
        }
        // Every non-player entity reaches this line and has the item dropped where it stands.
        ASManager.dropItem(entity.getLocation(), item);
        return true;
    }



    /*============================== decrypt methods ==============================*/
    static private char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 37;
        }

        return chars;
    }

    static private String decodeString(int key, char[] chars) {
        // XORs each char in place with the key combined with one of seven position-based values,
        // repeating every seven chars, and interns the result.
        for (int length = chars.length, index = 0; length > index; ++index) {
            switch (index % 7) {
                case 0:
                    chars[index] ^= key ^ 120;
                    break;
                case 1:
                    chars[index] ^= key ^ 7;
                    break;
                case 2:
                    chars[index] ^= key ^ 16;
                    break;
                case 3:
                    chars[index] ^= key ^ 83;
                    break;
                case 4:
                    chars[index] ^= key ^ 33;
                    break;
                case 5:
                    chars[index] ^= key ^ 21;
                    break;
                default:
                    chars[index] ^= key ^ 37;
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
        int partLength = 13;
        int position = -1;

        String resultString;
        while (true) {
            position++;
            // A part is partLength chars long. With the first length of 13 it covers indices 0 to
            // 12, the char at 13 holds the next length, and the next part starts at 14.
            resultString = decodeString('\u001e', toXorChars(packed.substring(position, position + partLength)));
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
