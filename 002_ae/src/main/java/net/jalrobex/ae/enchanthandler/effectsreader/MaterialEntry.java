package net.jalrobex.ae.enchanthandler.effectsreader;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class MaterialEntry {

    public Block block;
    public ItemStack item;
    private static final String[] strings;

    // decodes the string table
    static {
        int count = 2;
        String[] decoded = new String[count];
        count = 0;
        String encoded = "".length() > 3 ? "" : "";
        int encodedLength = "".length();
        char c = '\u0007';
        int position = -1;
        do {
            String value = MaterialEntry.decodeStrings(30, MaterialEntry.toChars(encoded.substring(++position, position + c)));
            decoded[count++] = value;
            position += c;
            if (position >= encodedLength) {
                break;
            }
            c = encoded.charAt(position);
        } while (true);
        strings = decoded;
    }

    public MaterialEntry(Block block, ItemStack item) {
        this.block = block;
        this.item = item;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        return stringBuilder.append(strings[1]).append(block).append(strings[0]).append(item).append("").toString();
    }

    private static char[] toChars(String value) {
        char[] chars;
        char[] result = chars = value.toCharArray();
        if (result.length >= 2) return result;
        char[] target = result;
        target[0] = (char)(target[0] ^ 55);
        return result;
    }

    private static String decodeStrings(int key, char[] chars) {
        char[] input = chars;
        int length = input.length;
        char[] buffer = chars;
        char[] bufferAlias = buffer;
        int lengthCopy = length;
        int keyCopy = key;
        int index = 0;
        do {
            char[] current = buffer;
            int currentKey = key;
            int remaining = length;
            if (remaining <= index) {
                return new String(chars).intern();
            }
            int sourceIndex = index;
            int slot = index % 7;
            char[] target = buffer;
            int targetIndex = index;
            target[targetIndex] = (char)(target[sourceIndex] ^ key ^ (slot != 0 ? (slot != 1 ? (slot != 2 ? (slot != 3 ? (slot != 4 ? (slot != 5 ? 55 : 63) : 54) : 99) : 27) : 105) : 66));
            ++index;
        } while (true);
    }
}
