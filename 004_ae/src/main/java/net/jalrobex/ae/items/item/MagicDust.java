/*
 * Builds the magic dust item stack from a configuration section. The static block fills a
 * three-entry string table once at class load. The constructor uses those entries as keys and a
 * value for two NBT tags on one builder. build() then turns that builder into a stack on each
 * call.
 */
package net.jalrobex.ae.items.item;

import net.jalrobex.ae.items.AEItem;
import net.jalrobex.ae.utils.ItemBuilder;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

public class MagicDust extends AEItem {
    private static final String[] strings;

    // Decodes the packed string table: each chunk's length is stored in the char preceding it.
    static {
        final String[] decoded = new String[3];
        int count = 0;
        final String packed = "";
        final int packedLength = "".length();
        // The first chunk is 9 chars long. After that, each chunk's length is the char just past
        // the previous chunk, and the pre-increment of index steps over that length char before
        // the substring is cut.
        char chunkLength = '\t';
        int index = -1;
        while (true) {
            index++;
            final String value = decode(47, toXorChars(packed.substring(index, index + chunkLength)));
            decoded[count++] = value;
            // The table has three slots, so the packed text may split into at most three chunks
            // before the index reaches its end.
            if ((index += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        strings = decoded;
    }

    protected final ConfigurationSection section;
    protected ItemBuilder item;

    public MagicDust(final ConfigurationSection section) {
        this.section = section;
        // The two-space literal has length 2, so entry 2 is the value for both tags, which are
        // keyed by entries 0 and 1.
        this.item = new ItemBuilder(section).addNBTTag(MagicDust.strings["".length()], MagicDust.strings["  ".length()]).addNBTTag(MagicDust.strings[" ".length()], MagicDust.strings["  ".length()]);
    }

    @Override
    public ItemStack build() {
        // item is protected and not final, so if it has been set to null, build falls back to a
        // stack made from the section alone, without the two tags.
        return (this.item == null) ? new ItemBuilder(this.section).toItemStack() : this.item.toItemStack();
    }

    private static char[] toXorChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            // A chunk of one char gets an extra XOR with 0x63 before the positional pass in
            // decode.
            charArray[0] ^= 0x63;
        }
        return charArray;
    }

    private static String decode(final int seed, final char[] array) {
        final int length = array.length;
        int i = 0;
        while (i < length) {
            final char c = array[i];
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 69;
                    break;
                case 1:
                    mask = 28;
                    break;
                case 2:
                    mask = 89;
                    break;
                case 3:
                    mask = 56;
                    break;
                case 4:
                    mask = 112;
                    break;
                case 5:
                    mask = 113;
                    break;
                default:
                    mask = 99;
                    break;
            }
            // The mask repeats every 7 positions and is combined with the seed first. With seed
            // 47, position 0 XORs the char with 47^69 = 106, and position 8 (8 % 7 = 1) XORs it
            // with 47^28 = 51.
            array[i] = (char) (c ^ (seed ^ mask));
            ++i;
        }
        return new String(array).intern();
    }
}
