package net.jalrobex.ae.enchanthandler.effectsreader;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class MaterialEntry {

    public Block block;
    public ItemStack item;

    public MaterialEntry(Block location, ItemStack item) {
        this.block = location;
        this.item = item;
    }

    @Override
    public String toString() {
        return strings[1] + this.block + strings[0] + this.item + "";
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0007';
        int index = -1;
        while (true) {
            index++;
            String value = decode(68, toChars(encoded.substring(index, index + chunkLength)));
            decoded[count++] = value;
            if ((index += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(index);
        }
        strings = decoded;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xc;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0: {
                    mask = 98;
                    break;
                }
                case 1: {
                    mask = 95;
                    break;
                }
                case 2: {
                    mask = 111;
                    break;
                }
                case 3: {
                    mask = 108;
                    break;
                }
                case 4: {
                    mask = 95;
                    break;
                }
                case 5: {
                    mask = 26;
                    break;
                }
                default: {
                    mask = 12;
                    break;
                }
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
