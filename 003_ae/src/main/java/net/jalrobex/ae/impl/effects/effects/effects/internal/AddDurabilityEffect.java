/*
 * Changes the durability of each armor piece a living entity wears by one parsed amount, damaging
 * on negative values and healing otherwise, then writes each piece back to its slot and refreshes
 * a player's inventory. Its three effect names come from the static block, which splits a packed
 * string into length-prefixed parts and passes each through toChars and then decrypt.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.ItemDurability;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class AddDurabilityEffect extends AdvancedEffect {

    /**
     * Filled once by the static block; the constructor passes entries 0, 1 and 2 to the superclass
     * in that order.
     */
    private static final String[] effectNames;

    static {
        String[] names = new String[3];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char partLength = '\u0014';
        // Starts at -1 so the first increment lands on index 0; later increments step past the
        // length char that comes before each part.
        int offset = -1;
        // Decoding the packed effect names, each part prefixed by its length
        while (true) {
            offset++;
            String name = decrypt(104, toChars(encoded.substring(offset, offset + partLength)));
            names[count++] = name;
            if ((offset += partLength) >= length) {
                break;
            }
            // The char right after a part holds the next part's length as its numeric code.
            partLength = encoded.charAt(offset);
        }
        effectNames = names;
    }

    public AddDurabilityEffect(JavaPlugin plugin) {
        super(plugin, effectNames[0], effectNames[1], effectNames[2]);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] arguments) {
        // Parsed once, outside the loop, so every armor piece gets the same amount; the sign picks
        // damage or heal.
        int d = ASManager.parseInt(arguments[0]); // Parsing given value
        ArmorType.getArmorContents(livingEntity).forEach((key, value) -> {
            final AdvancedEffect[] flags = ApplyPotionEffect.getEffectFlags();
            ItemDurability itemDurability = new ItemDurability(value);
            // Example: argument "-5" gives d = -5, so damageItem receives (short) -5; values
            // outside short range wrap when cast.
            if (d < 0) {
                // Damaging item
                itemDurability.damageItem((short) d);
                if (flags == null) {
                    // Healing item
                    itemDurability.healItem((short) d);
                }
            } else {
                // Healing item
                itemDurability.healItem((short) d);
            }
            // Updating armor piece
            ArmorType.setArmorItem(livingEntity, itemDurability.getItemStack(), key);
        });
        // If it's a player we will update their inventory
        if (livingEntity instanceof Player) ((Player) livingEntity).updateInventory();
        return true;
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            // Only a one-char part is changed here, XORed with 0x12 before decrypt runs.
            chars[0] ^= 0x12;
        }
        return chars;
    }

    private static String decrypt(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 68;
                    break;
                case 1:
                    mask = 4;
                    break;
                case 2:
                    mask = 38;
                    break;
                case 3:
                    mask = 98;
                    break;
                case 4:
                    mask = 35;
                    break;
                case 5:
                    mask = 99;
                    break;
                default:
                    mask = 18;
                    break;
            }
            // Each char is XORed with key ^ mask; index 8 uses mask 4 since 8 % 7 = 1, so with key
            // 104 the XOR value is 108.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
