package net.jalrobex.ae.features.tinkerer;

import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.inventory.ItemStack;

class TinkererFormula {

    private static final String[] formulaStrings;

    /**
     * @param item item whose durability and enchantment count are put into the configured formula
     * @return amount to use in tinkerer
     */
    protected static int getAmountForItem(ItemStack item) {
        int amount = YamlFile.TINKERER.getInt(formulaStrings[3]);
        int enchants = NBTapi.getEnchantments(item).size();
        double durability = 1.0 * (item.getType().getMaxDurability() - item.getDurability()) / (1.0 * item.getType().getMaxDurability());
        String calculation = YamlFile.TINKERER.getString(formulaStrings[4], formulaStrings[5]);

        String s = "";
        try {
            s += AManager.parseThroughCalculator(calculation
                    .replace(formulaStrings[2], amount + "")
                    .replace(formulaStrings[0], enchants + "")
                    .replace(formulaStrings[1], (Double.isInfinite(durability) || Double.isNaN(durability) ? 1 : durability)+""));
        } catch (Exception e) {
            return 0;
        }
        return (int) Double.parseDouble(s);
    }

    // Decodes the string table from length-prefixed encoded chunks.
static {
        String[] decoded = new String[6];
        int index = 0;
        String encoded = "O\u0019\u0006HwQ \u001e\u000fM\u000cO\u0018\u001dY~R'\u0006\u0015\u001cR:\u0008O\u001d\u0005Dj^:O\u0012\u0018\u0019\u001fJmT`\u0008\u001d\u001bN2Q#\u0005\u0009\u0006_\u000e\u0018\u0019\u001fJmT`\u000c\u0013\u001aFj\\/";
        int length = encoded.length();
        char chunkLength = '\n';
        int position = -1;
b:
        while (true) {
            int oldChar = 44;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String decodedObj = decodeString(oldChar, toXorChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = decodedObj;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        break b;
                    default:
                        decoded[index++] = decodedObj;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            continue b;
                        }
                        encoded = "9ks2\u001c(L9*4}L#V\u007fb\u007f3\u001d5\u001d< >x\r3J}hw1\u00002A9";
                        length = "9ks2\u001c(L9*4}L#V\u007fb\u007f3\u001d5\u001d< >x\r3J}hw1\u00002A9".length();
                        chunkLength = '\u0024';
                        position = -1;
                        break;
                }
                oldChar = 90;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }

        formulaStrings = decoded;
    }

// Single-character strings get an extra XOR before decoding.
private static char[] toXorChars(String j) {
    char[] raw = j.toCharArray();
    if (raw.length < 2) {
        raw[0] = (char) (raw[0] ^ 98);
    }
    return raw;
}

    // XORs each character with the key and a position-dependent mask.
    private static String decodeString(int oldChar, char[] encodedString) {
        char newChar;
        for (int j = 0; j < encodedString.length; j++) {
            switch (j % 7) {
                case 0:
                    newChar = 70;
                    break;
                case 1:
                    newChar = 80;
                    break;
                case 2:
                    newChar = 68;
                    break;
                case 3:
                    newChar = 7;
                    break;
                case 4:
                    newChar = 51;
                    break;
                case 5:
                    newChar = 28;
                    break;
                default:
                    newChar = 98;
                    break;
            }
            encodedString[j] = (char) (encodedString[j] ^ (oldChar ^ newChar));
        }
        String s = new String(encodedString);
        return s.intern();
    }
}
