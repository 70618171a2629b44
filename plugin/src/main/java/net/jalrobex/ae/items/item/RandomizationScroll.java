package net.jalrobex.ae.items.item;

import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.items.AEItem;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

public class RandomizationScroll extends AEItem {

    private final static String[] lookupStrings;

    protected ItemBuilder item;

    public RandomizationScroll(ConfigurationSection section) {
        super(section, lookupStrings[1]);
        this.item = new ItemBuilder(section)
                .addNBTTag(lookupStrings[1], lookupStrings[3])
                .addNBTTag(lookupStrings[2], lookupStrings[3]);
    }

    @Override
    public ItemStack build() {
        return item == null ? new ItemBuilder(section).toItemStack() : item.toItemStack();
    }

    public ItemStack buildFor(AdvancedGroup group) {
        ItemStack item = build();
        item = NBTapi.addNBTTag(lookupStrings[0], group.getName(), item);
        return item;
    }

    static {
        // Decodes the string table from two length-prefixed chunk sequences
        String[] decoded = new String[4];
        int count = 0;
        String encoded = "C Rh*~xT7\u0013V3Sy5Gh^3It5DrG Rq6";
        int length = "C Rh*~xT7\u0013V3Sy5Gh^3It5DrG Rq6".length();
        char chunkLength = '\u0009';
        int pos = -1;
        outer:
        while (true) {
            int key = 8;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString(key, prepareChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        lookupStrings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "\u001cn;7`\u00017\u0011g\u0004\u0009y\u0011!";
                        length = "\u001cn;7`\u00017\u0011g\u0004\u0009y\u0011!".length();
                        chunkLength = '\u0009';
                        pos = -1;
                        break;
                }
                key = 81;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    private static char[] prepareChars(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 9);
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
                    keyPart = ',';
                    break;
                case 1:
                    keyPart = 'Z';
                    break;
                case 2:
                    keyPart = '5';
                    break;
                case 3:
                    keyPart = 21;
                    break;
                case 4:
                    keyPart = 'R';
                    break;
                case 5:
                    keyPart = '\"';
                    break;
                default:
                    keyPart = 9;
            }
            int xored = ci ^ keyPart;
            arr[ck] = (char) (arr[ck] ^ xored);
            ck++;
        }
        return new String(chars).intern();
    }
}
