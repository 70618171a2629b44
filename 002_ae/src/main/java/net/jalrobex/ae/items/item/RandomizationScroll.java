/*
 * Defines a scroll built from a configuration section with two NBT tags that share one value.
 * buildFor adds a third tag holding an AdvancedGroup's name. The tag keys and the shared value
 * come from the strings table decoded in the static block. The constructor prepares the builder
 * once, and build turns it into a stack on each call.
 */
package net.jalrobex.ae.items.item;

import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.items.AEItem;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

public class RandomizationScroll extends AEItem {
    private static final String[] strings;

    static {
        // Decodes the string table in two passes, each with its own key
        String str = "";
        String[] strD = new String[4];
        // Four entries are decoded in two passes: the first starts with segment length 9, the
        // second with length 19, and each pass has its own key.
        int i = -1, j = 0, length = str.length(), div = 9;

        outer:
        for (; ; ) {
            int offset = 116;
            String encodedString = str.substring(++i, i + div);
            int stage = -1;
            for (; ; ) {
                String decoded = decodeChars(offset, prepareChars(encodedString));
                switch (stage) {
                    default:
                        strD[j++] = decoded;
                        if ((i += div) < length) {
                            div = str.charAt(i);
                            continue outer;
                        }
                        str = "";
                        length = str.length();
                        div = 19;
                        i = -1;
                        break;
                    case 0:
                        strD[j++] = decoded;
                        if ((i += div) < length) {
                            div = str.charAt(i);
                            break;
                        }
                        strings = strD;
                        break outer;
                }
                offset = 25;
                encodedString = str.substring(++i, i + div);
                stage = 0;
            }
        }
    }

    protected final ConfigurationSection section;
    protected ItemBuilder item;

    public RandomizationScroll(ConfigurationSection section) {
        this.section = section;
        // Both tags use the same value, strings[1], under two different keys.
        this.item = new ItemBuilder(section)
                .addNBTTag(strings[2], strings[1])
                .addNBTTag(strings[0], strings[1]);
    }

    @Override
    public ItemStack build() {
        // The untagged fallback is reached only if item is cleared after construction, since the
        // constructor always sets it.
        return this.item == null ? new ItemBuilder(this.section).toItemStack() :
                this.item.toItemStack();
    }

    /**
     * Starts from build, so the two constructor tags are present. The group's name is then stored
     * under a separate key, and callers receive the stack returned by NBTapi.addNBTTag.
     */
    public ItemStack buildFor(AdvancedGroup group) {
        ItemStack itemStack = this.build();
        return NBTapi.addNBTTag(strings[3], group.getName(), itemStack);
    }

    /**
     * Only a one-character segment gets the extra XOR before decoding.
     */
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3F;
        }
        return chars;
    }

    /**
     * XORs each character with the pass key and a value that cycles every 7 positions, then
     * interns the decoded string.
     */
    private static String decodeChars(int offset, char[] chars) {
        for (int i = 0, j = chars.length; j > i; i++) {
            chars[i] ^= offset ^ (i % 7 == 0 ? 6 :
                    i % 7 == 1 ? 32 :
                            i % 7 == 2 ? 87 :
                                    i % 7 == 3 ? 36 :
                                            i % 7 == 4 ? 91 :
                                                    i % 7 == 5 ? 30 : 63);
        }
        return new String(chars).intern();
    }
}
