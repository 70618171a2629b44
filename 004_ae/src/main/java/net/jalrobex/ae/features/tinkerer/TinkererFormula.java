/*
 * Computes an integer amount for an item by filling three placeholders in a configured formula
 * string and evaluating it with AManager's calculator. The placeholders receive a configured
 * multiplier, the item's enchantment count and its remaining durability fraction. Config keys and
 * placeholder texts come from the strings table, which the static initializer fills once at class
 * load, before any static method can run.
 */
package net.jalrobex.ae.features.tinkerer;

import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.configs.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.inventory.ItemStack;

class TinkererFormula {
    protected static int getAmountForItem(ItemStack itemStack) {
        int multiplier = YamlFile.TINKERER.getInt(strings[5]);
        int enchantments = NBTapi.getEnchantments(itemStack).size();
        double maxDurability = itemStack.getType().getMaxDurability() * 1.0;
        // getDurability returns damage taken, so an item with max 250 and 50 damage has 200
        // remaining, giving a fraction of 0.8.
        double currentDurability = maxDurability - (itemStack.getDurability() * 1.0);
        double durability = (currentDurability/maxDurability);


        String formula = YamlFile.TINKERER.getString(strings[4], strings[2]);
        // Items without durability divide by zero
        if(Double.isInfinite(durability) || Double.isNaN(durability))
            durability = 1.0;


        String result;
        try {
            result = "" + AManager.parseThroughCalculator(formula
                    .replace(strings[0], multiplier+"")
                    .replace(strings[3], enchantments+"")
                    .replace(strings[1], durability+""));
        } catch(Exception exception) {
            // Any failure during substitution or evaluation yields 0 instead of propagating.
            return 0;
        }

        // The cast truncates toward zero, so a result of 12.9 becomes 12.
        return (int) Double.parseDouble(result);
    }

    private static final String[] strings;

    private static char[] prepareChars(String str) {
        char[] strArr = str.toCharArray();
        if(strArr.length < 2) {
            // A one-character chunk gets an extra XOR with 0x6f before the keyed pass.
            strArr[0] ^= 0x6f;
        }
        return strArr;
    }

    private static String decodeString(int key, char[] strArr) {
        for(int i = 0,len = strArr.length; len > i; i++) {
            // Each character is XORed with the key and with a value picked by its index modulo 7,
            // so the pattern repeats every seven characters.
            strArr[i] ^= key ^ switch(i % 7) {
                case 1 -> 0xe;
                case 2 -> 0x73;
                case 3 -> 0x5c;
                case 4 -> 0xa;
                case 5 -> 0x42;
                case 0 -> 0x59;
                default -> 0x6f;
            };
        }
        return new String(strArr).intern();
    }

    // Decodes the string table in length-prefixed chunks
    static {
        String[] table = new String[6];
        int index = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\b';
        int position = -1;
        decoding:
        while(true) {
            int key = 47;
            // Each chunk is preceded by a char that gives its length; the pre-increment skips that
            // char before slicing.
            String chunk = encoded.substring(++position, position + chunkLength);
            int state = -1;
            while(true) {
                String decoded = decodeString(key, prepareChars(chunk));
                switch(state) {
                    case 0: {
                        table[index++] = decoded;
                        position += chunkLength;
                        if (position >= length) {
                            break decoding;
                        }
                        chunkLength = encoded.charAt(position);
                        break;
                    }
                    default: {
                        table[index++] = decoded;
                        position += chunkLength;
                        if (position < length) {
                            chunkLength = encoded.charAt(position);
                            continue decoding;
                        }
                        // When the first encoded segment runs out, decoding moves to a second
                        // segment whose first chunk has length 22 and whose key, set below, is 91.
                        encoded = "";
                        length = encoded.length();
                        chunkLength = '\u0016';
                        position = -1;
                        break;
                    }
                }
                key = 91;
                chunk = encoded.substring(++position, position + chunkLength);
                state = 0;
            }
        }
        // The field is assigned only after the loop ends, so it holds the complete table.
        strings = table;
    }
}
