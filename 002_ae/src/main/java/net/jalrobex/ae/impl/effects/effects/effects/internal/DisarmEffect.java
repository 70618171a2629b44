/*
 * Takes the item out of an entity's main hand and either moves it to another inventory slot or
 * drops it at the entity's location. If the hand does not hold a valid item, nothing changes and
 * the method returns false. The value from SmeltEffect.getFlowFlag() decides which path runs after
 * the hand is cleared. When it is null, players keep the weapon in their inventory, or it is
 * dropped when no slot is free. Non-players always have it dropped.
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

public class DisarmEffect   extends AdvancedEffect {
    private static final String[] encodedStrings;

    public DisarmEffect(JavaPlugin plugin) {
        // This class passes its table entries in the order 1, 0, 2.
        super(plugin, encodedStrings[1], encodedStrings[0], encodedStrings[2]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity livingEntity, String[] args) {
        String flowFlag = SmeltEffect.getFlowFlag();
        ItemStack weapon = livingEntity.getEquipment().getItemInMainHand();
        boolean valid = ASManager.isValid(weapon);
        if (!valid) {
            return false;
        }
        // The weapon is already stored in a local variable, so clearing the hand here does not
        // lose it.
        livingEntity.getEquipment().setItemInMainHand(new ItemStack(Material.AIR));
        if (livingEntity instanceof Player) {
            Player player = (Player) livingEntity;
            // The held slot is left out, so the weapon does not land back in the hand that was
            // just cleared. A return of -1 means no other slot is empty.
            int emptySlot = ASManager.getEmptySlotOtherThan(player.getInventory().getHeldItemSlot(), player);
            if (emptySlot == -1) {
                ASManager.dropItem(livingEntity.getLocation(), weapon);
            } else {
                ASManager.giveItemAtSlot(player, weapon, emptySlot);
                if (flowFlag != null) {
                    ASManager.dropItem(livingEntity.getLocation(), weapon);
                }
            }
            // With a null flowFlag, players return here. Otherwise control falls through to the
            // drop below, as it does for every entity that is not a player.
            if (flowFlag == null) {
                return true;
            }
        }
        ASManager.dropItem(livingEntity.getLocation(), weapon);
        return true;
    }


    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x7a);
        }
        return chars;
    }


    /**
     * Each char is XORed with the key and with a value that repeats every seven positions.
     */
    private static String decodeString(int key, char[] arr) {
        for (int i = 0, len = arr.length; i < len; ++i) {
            arr[i] = (char)(arr[i] ^ key ^ switch (i % 7) {
                case 0 -> 7;
                case 1 -> 20;
                case 2 -> 110;
                case 3 -> 25;
                case 4 -> 70;
                case 5 -> 65;
                default -> 122;
            });
        }
        return new String(arr).intern();
    }
    static {
        String[] decoded = new String[3];
        int idx = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\r';
        int pos = -1;
        // Decode each chunk; every chunk after the first is prefixed by its length
        while (true) {
            pos++;
            decoded[idx++] = decodeString(16, toXorChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        encodedStrings = decoded;
    }

}
