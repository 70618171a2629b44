/*
 * Computes an integer amount for an item by filling a configured arithmetic formula with three
 * values: a base amount from the tinkerer config, the item's enchantment count, and the fraction
 * of durability left. The config keys, the fallback formula and the placeholder tokens all come
 * from a string table that the static initializer fills before any call. The initializer builds
 * each entry with toKeyChars and decodeString.
 */
package net.jalrobex.ae.features.tinkerer;

import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.inventory.ItemStack;

class TinkererFormula {

    /**
     * Six entries, assigned once in the static initializer and only read afterwards.
     */
    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[6];
        int index = 0;
        String encoded = "";
        int length = "".length();
        // The first chunk's length is given here; after that, the char that follows each chunk
        // gives the length of the next one.
        char chunkLength = '\f';
        int position = -1;
        outer:
        while (true) {
            int key = 22;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = TinkererFormula.decodeString(key, TinkererFormula.toKeyChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        // This skips past the chunk just read, so the position lands on the length
                        // char of the next chunk or moves past the end.
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '"';
                        position = -1;
                        break;
                }
                key = 5;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    /**
     * Any failure while evaluating the formula gives 0 rather than an exception.
     */
    protected static int getAmountForItem(ItemStack itemStack) {
        String result;
        int baseAmount = YamlFile.TINKERER.getInt(strings[3]);
        int enchantmentCount = NBTapi.getEnchantments(itemStack).size();
        double remaining = itemStack.getType().getMaxDurability() - itemStack.getDurability();
        // For example, max durability 250 and damage 50 give 200 / 250 = 0.8.
        double durability = remaining * 1.0 / (double) itemStack.getType().getMaxDurability() * 1.0;
        String formula = YamlFile.TINKERER.getString(strings[1], strings[4]);
        // An item with a max durability of 0 gives 0 / 0 = NaN, which is treated as full
        // durability, 1.0.
        if (Double.isInfinite(durability) || Double.isNaN(durability)) {
            durability = 1.0;
        }
        try {
            result = "" + AManager.parseThroughCalculator(formula.replace(strings[5], baseAmount + "").replace(strings[2], enchantmentCount + "").replace(strings[0], durability + ""));
        } catch (Exception exception) {
            return 0;
        }
        // The cast drops the fractional part, so a result of 12.9 gives 12 and -0.5 gives 0.
        return (int) Double.parseDouble(result);
    }

    /**
     * Arrays of two or more chars are returned unchanged, and a single char is XORed with 0x67.
     */
    private static char[] toKeyChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length >= 2) return chars;
        chars[0] = (char) (chars[0] ^ 0x67);
        return chars;
    }

    /**
     * Each char is XORed with key ^ mask, and the mask repeats every seven positions, so the same
     * function both encodes and decodes. The array is changed in place.
     */
    private static String decodeString(int key, char[] chars) {
        for (int position = 0; position < chars.length; position++) {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 43;
                    break;
                case 1:
                    mask = 127;
                    break;
                case 2:
                    mask = 99;
                    break;
                case 3:
                    mask = 56;
                    break;
                case 4:
                    mask = 101;
                    break;
                case 5:
                    mask = 95;
                    break;
                default:
                    mask = 103;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
