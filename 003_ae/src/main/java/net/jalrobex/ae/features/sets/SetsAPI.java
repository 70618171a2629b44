/*
 * Reads an item's armor-set name from its NBT through NBTapi, using a key built once at class load
 * by XOR-transforming a char array. getSet returns the stored value as is, while isPartOfSet
 * compares it with a given name, ignoring case.
 */
package net.jalrobex.ae.features.sets;

import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.inventory.ItemStack;

public class SetsAPI {
    private static final String nbtKey = decodeString(119, xorChars(""));

    public static String getSet(ItemStack itemStack) {
        return NBTapi.get(nbtKey, itemStack);
    }

    public boolean isPartOfSet(String setName, ItemStack itemStack) {
        // If NBTapi.get yields null, equalsIgnoreCase returns false; a null setName throws
        // NullPointerException.
        return setName.equalsIgnoreCase(NBTapi.get(nbtKey, itemStack));
    }

    private static char[] xorChars(String strs) {
        char[] arr = strs.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 60;
        }
        return arr;
    }

    // XORs each char with the key and a mask that repeats every 7 positions
    private static String decodeString(int key, char[] chars) {
        int length = chars.length;
        int index = 0;
        while (true) {
            if (length <= index) {
                // The result is interned, so equal decoded strings share one instance.
                return new String(chars).intern();
            }
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 21;
                    break;
                case 1:
                    mask = 27;
                    break;
                case 2:
                    mask = 112;
                    break;
                case 3:
                    mask = 100;
                    break;
                case 4:
                    mask = 113;
                    break;
                case 5:
                    mask = 121;
                    break;
                default:
                    mask = 60;
                    break;
            }
            // Each char is XORed with key^mask. With key 119, index 0 uses 119^21 = 98, and index
            // 8 uses 119^27 = 108.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        }
    }
}
