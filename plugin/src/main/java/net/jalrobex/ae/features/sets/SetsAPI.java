package net.jalrobex.ae.features.sets;

import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.inventory.ItemStack;

public class SetsAPI {
    private static final String nbtKey;
    static {
        final int key = 97;
        String unq = "\r\u0003J\rt\r(\u0018";
        nbtKey = decrypt(key, toXorCharArray(unq));
    }

    public static String getSet(ItemStack itemStack) {
        return NBTapi.get(nbtKey, itemStack);
    }

    public boolean isPartOfSet(String given, ItemStack itemStack) {
        String got = NBTapi.get(nbtKey, itemStack);
        return given.equalsIgnoreCase(got);
    }

    
    // Char Array Methods
    private static char[] toXorCharArray(String str) {
    	char[] chars = str.toCharArray();
    	if(chars.length < 2)
    		chars[0] = (char) (chars[0] ^ '\u002c');
    	return (chars);
    }
    
    @SuppressWarnings("all")
    private static String decrypt(final int key, final char[] strChars) {
        char[] chars = strChars;
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 13;
                    break;
                case 1:
                    mask = 16;
                    break;
                case 2:
                    mask = 70;
                    break;
                case 3:
                    mask = 3;
                    break;
                case 4:
                    mask = 103;
                    break;
                case 5:
                    mask = 63;
                    break;
                default:
                    mask = 44;
                    break;
            }
            chars[i]  = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
