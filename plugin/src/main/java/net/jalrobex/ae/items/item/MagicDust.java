package net.jalrobex.ae.items.item;

import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.items.AEItem;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

public class MagicDust extends AEItem {

    private final static String[] lookupStrings;

    protected ItemBuilder item;

    public MagicDust(ConfigurationSection section) {
        super(section, lookupStrings[0]);
        this.item = new ItemBuilder(section)
                .addNBTTag(lookupStrings[0], lookupStrings[1])
                .addNBTTag(lookupStrings[2], lookupStrings[1]);
    }

    @Override
    public ItemStack build() {
        return item == null ? new ItemBuilder(section).toItemStack() : item.toItemStack();
    }

    static {
        // Decodes the string table from a length-prefixed chunk sequence
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "qh#EW4.o}\u0004h{1I\u0009}l\u001b_W\"4pe";
        int length = "qh#EW4.o}\u0004h{1I\u0009}l\u001b_W\"4pe".length();
        char chunkLength = '\u0009';
        int pos = -1;
        while (true) {
            pos++;
            String value = decodeString(69, prepareChars(encoded.substring(pos, pos + chunkLength)));
            decoded[count++] = value;
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(pos);
        }
        lookupStrings = decoded;
    }

    private static char[] prepareChars(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 30);
        }
        return chars;
    }

    private static String decodeString(int keyIndex, char[] chars) {
        char[] arr = chars;
        int ci = keyIndex, ck = 0;
        while (arr.length > ck) {
            int keyPart;
            switch (ck % 7) {
                case 0:
                    keyPart = 'Y';
                    break;
                case 1:
                    keyPart = 'L';
                    break;
                case 2:
                    keyPart = '\u0001';
                    break;
                case 3:
                    keyPart = 'i';
                    break;
                case 4:
                    keyPart = 'q';
                    break;
                case 5:
                    keyPart = 21;
                    break;
                default:
                    keyPart = 30;
            }
            int xored = ci ^ keyPart;
            arr[ck] = (char) (arr[ck] ^ xored);
            ck++;
        }
        return new String(chars).intern();
    }
}
