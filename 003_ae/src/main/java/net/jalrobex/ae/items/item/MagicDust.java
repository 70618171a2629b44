package net.jalrobex.ae.items.item;

import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.items.AEItem;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

public class MagicDust extends AEItem {

    protected final ConfigurationSection section;
    protected ItemBuilder item;
    private static final String[] strings;

    public MagicDust(ConfigurationSection section) {
        this.section = section;
        this.item = new ItemBuilder(section)
                .addNBTTag(strings[2], strings[0])
                .addNBTTag(strings[1], strings[0]);
    }

    // Decodes the class's string table from a length-prefixed encoded block.
    static {
        String[] decoded = new String[3];
        int index = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0004';
        int offset = -1;
        while (true) {
            offset++;
            String value = decodeString(60, decodeChars(data.substring(offset, offset + partLength)));
            decoded[index++] = value;
            if ((offset += partLength) >= dataLength) {
                break;
            }
            partLength = data.charAt(offset);
        }
        strings = decoded;
    }

    @Override
    public ItemStack build() {
        return this.item == null ? new ItemBuilder(this.section).toItemStack() : this.item.toItemStack();
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x48;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 100;
                    break;
                case 1:
                    mask = 5;
                    break;
                case 2:
                    mask = 82;
                    break;
                case 3:
                    mask = 55;
                    break;
                case 4:
                    mask = 115;
                    break;
                case 5:
                    mask = 84;
                    break;
                default:
                    mask = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
