/*
 * Defines an item built from a configuration section with two NBT tags attached, both set to the
 * same value from the strings table. The static block decodes that table in a single pass with one
 * key. The constructor prepares the ItemBuilder once, and build asks that builder for a stack on
 * every call instead of caching one.
 */
package net.jalrobex.ae.items.item;

import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.items.AEItem;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

public class MagicDust extends AEItem {
    private static final String[] strings;

    static {
        // Decodes the string table
        String str = "";
        String[] strD = new String[3];

        // The first segment length is fixed at 4. Each later length is read from the character
        // after the previous segment, which ++i then skips.
        for (int i = -1, j = 0, length = str.length(), div = 4; ; ) {
            String encodedString = str.substring(++i, i + div);
            String decoded = decodeChars(123, prepareChars(encodedString));

            strD[j++] = decoded;
            if ((i += div) < length) {
                div = str.charAt(i);
                continue;
            }
            strings = strD;
            break;
        }
    }

    protected final ConfigurationSection section;
    protected ItemBuilder item; // Item Builder this time since we're adding tags

    public MagicDust(ConfigurationSection section) {
        this.section = section;
        // The tags are added once, on the builder that build reuses.
        this.item = new ItemBuilder(section)
                .addNBTTag(strings[1], strings[0])
                .addNBTTag(strings[2], strings[0]);
    }

    @Override
    public ItemStack build() {
        // The untagged fallback is reached only if item is set to null after construction, since
        // the constructor always assigns it.
        return this.item == null ? new ItemBuilder(this.section).toItemStack() :
                this.item.toItemStack();
    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x43;
        }
        return chars;
    }

    private static String decodeChars(int offset, char[] chars) {
        for (int i = 0, j = chars.length; j > i; i++) {
            chars[i] ^= offset ^ (i % 7 == 0 ? 73 :
                    i % 7 == 1 ? 113 :
                            i % 7 == 2 ? 107 :
                                    i % 7 == 3 ? 59 :
                                            i % 7 == 4 ? 67 :
                                                    i % 7 == 5 ? 94 : 67);
        }
        return new String(chars).intern();
    }
}
