/*
 * Builds a text description of a block and an item stack, putting two label strings before the
 * block and the item. The static block builds those labels once at class load by running each part
 * of a packed string through toCharArrayFixed and then transformChars.
 */
package net.jalrobex.ae.enchanthandler.effectsreader;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class MaterialEntry {
    private static final String[] labels;

    public Block block;
    public ItemStack item;

    // decodes the label strings
    static {
        String[] decoded = new String[2];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char partLength = '\u0017';
        int pos = -1;
        while (true) {
            pos++;
            String part = transformChars(31, toCharArrayFixed(encoded.substring(pos, pos + partLength)));
            decoded[index++] = part;
            if ((pos += partLength) >= length) {
                break;
            }
            partLength = encoded.charAt(pos);
        }
        labels = decoded;
    }

    public MaterialEntry(Block block, ItemStack item) {
        this.block = block;
        this.item = item;
    }

    @Override
    public String toString() {
        // Expects labels to hold at least two entries; the trailing empty string adds nothing to
        // the result.
        return labels[0] + this.block + labels[1] + this.item + "";
    }
    
    private static char[] toCharArrayFixed(String data) {
    	char[] tocharArray = data.toCharArray();
    	// A one-character part has its only character XORed with 32 before the position masks are
    	// applied.
    	if(tocharArray.length < 2) tocharArray[0] ^= 32;
    	return tocharArray;
    }
    
private static String transformChars(int k, char[] value) {
		
		for (int j = 0; j < value.length; ++j) {
			
			// The mask repeats every seven characters, so position 8 gets the same mask as
			// position 1. For example, with k = 31, position 1 is XORed with 31 ^ 49 = 46.
			switch (j % 7) {
			
			case 1: 
				value[j] ^= k ^ 49;
				break;
			case 2: 
				value[j] ^= k ^ 25;
				break;
			case 3: 
				value[j] ^= k ^ 56;
				break;
			case 0: 
				value[j] ^= k ^ 8;
				break;
			case 4: 
				value[j] ^= k ^ 11;
				break;
			case 5: 
				value[j] ^= k ^ 74;
				break;
			default: 
				value[j] ^= k ^ 32;
				break;
			}
		}
		// Interning makes equal results share one string instance.
		return new String(value).intern();
	}
}
