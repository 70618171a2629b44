package net.jalrobex.ae.items.item;

import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.items.AEItem;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

public class RandomizationScroll extends AEItem {

    protected final ConfigurationSection section;
    protected ItemBuilder item;
    private static final String[] strings;

    public RandomizationScroll(ConfigurationSection section) {
        this.section = section;
        this.item = new ItemBuilder(section)
                .addNBTTag(strings[0], strings[2])
                .addNBTTag(strings[1], strings[2]);
    }

    // Decodes the class's string table from two length-prefixed encoded blocks.
    static {
        String[] decoded = new String[4];
        int index = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0013';
        int offset = -1;
        outer: while (true) {
            int key = 18;
            offset++;
            String part = data.substring(offset, offset + partLength);
            int stage = -1;
            while (true) {
                String value = decodeString(key, decodeChars(part));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((offset += partLength) < dataLength) {
                            partLength = data.charAt(offset);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((offset += partLength) < dataLength) {
                            partLength = data.charAt(offset);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        partLength = '\u0004';
                        offset = -1;
                        break;
                }
                key = 39;
                offset++;
                part = data.substring(offset, offset + partLength);
                stage = 0;
            }
        }
    }

    @Override
    public ItemStack build() {
        return this.item == null ? new ItemBuilder(this.section).toItemStack() : this.item.toItemStack();
    }

    public ItemStack buildFor(AdvancedGroup advancedGroup) {
        ItemStack itemStack = this.build();
        return NBTapi.addNBTTag(strings[3], advancedGroup.getName(), itemStack);
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3e;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 103;
                    break;
                case 1:
                    mask = 31;
                    break;
                case 2:
                    mask = 110;
                    break;
                case 3:
                    mask = 37;
                    break;
                case 4:
                    mask = 69;
                    break;
                case 5:
                    mask = 14;
                    break;
                default:
                    mask = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
