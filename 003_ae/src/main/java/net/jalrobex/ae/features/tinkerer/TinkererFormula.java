/*
 * Turns an item into a whole-number amount by filling a formula template from the tinkerer config
 * and evaluating it with AManager.parseThroughCalculator. Three values are substituted: a
 * configured base number, the count of enchantments NBTapi finds on the item, and the fraction of
 * durability left. If substitution or evaluation throws, the amount is 0; otherwise the result is
 * truncated toward zero.
 */
package net.jalrobex.ae.features.tinkerer;

import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.inventory.ItemStack;

class TinkererFormula {
    protected static int getAmountForItem(ItemStack item) {
        // Multiplying by 1.0 makes the durability division floating-point: with max 250 and damage
        // 50 it gives 200 / 250 = 0.8, where int division would give 0.
        final double specialNumber = 1.0;
        int xpForDropProvided = YamlFile.TINKERER.getInt(TinkererFormula.strings[4]);
        int size = NBTapi.getEnchantments(item).size();
        double durabilityLeft = (item.getType().getMaxDurability() - item.getDurability()) * specialNumber / (item.getType()
                .getMaxDurability() * specialNumber);
        String formulaFromFile = YamlFile.TINKERER.getString(TinkererFormula.strings[2], TinkererFormula.strings[1]);
        // Items with no max durability divide by zero: 0/0 gives NaN and a nonzero damage gives an
        // infinity, and both count as full durability, 1.0.
        if (Double.isInfinite(durabilityLeft) || Double.isNaN(durabilityLeft)) {
            durabilityLeft = 1.0;
        }
        try {
            // Each replace swaps every occurrence of its placeholder; values use Java's default
            // number text, so durability appears as e.g. 0.8 and the ints as plain digits.
            formulaFromFile = formulaFromFile
                    .replace(TinkererFormula.strings[5], (new StringBuilder()).append(xpForDropProvided).toString())
                    .replace(TinkererFormula.strings[3], (new StringBuilder()).append(size).toString())
                    .replace(TinkererFormula.strings[0], (new StringBuilder()).append(durabilityLeft).toString());
            // The calculator result is turned back into text so the parse below can read it.
            formulaFromFile = (new StringBuilder()).append("").append(AManager.parseThroughCalculator(formulaFromFile)).toString();
        } catch (Exception ignored) {
            return 0;
        }
        // The cast drops the fraction, so 12.7 becomes 12 and -0.5 becomes 0. This parse sits
        // outside the try, so a non-numeric result is not caught here.
        return (int) Double.parseDouble(formulaFromFile);
    }

    private static final String[] strings;

    // Decodes the class's string table at load time.
    static {
        final String[] array = new String[6];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\f';
        int position = -1;
        outer:
        while (true) {
            int key = 117;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                final String value = decodeString(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        array[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        array[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u0015';
                        position = -1;
                        break;
                }
                key = 78;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
        strings = array;
    }

    /**
     * A single-char input gets one extra XOR with 0x44 before decodeString runs.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x44;
        }
        return chars;
    }

    /**
     * Each char is XORed with key ^ mask, the mask picked by index mod 7; for example, key 117 at
     * index 0 gives 117 ^ 57 = 76.
     */
    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 57;
                    break;
                case 1:
                    mask = 44;
                    break;
                case 2:
                    mask = 68;
                    break;
                case 3:
                    mask = 90;
                    break;
                case 4:
                    mask = 70;
                    break;
                case 5:
                    mask = 34;
                    break;
                default:
                    mask = 68;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
