/*
 * Builds the randomization scroll item from a configuration section and can also tag a copy with
 * an enchantment group's name. A static block decodes a four-entry string table in two passes that
 * use different seeds. The constructor uses three of those entries for two NBT tags on one
 * builder. buildFor adds a tag keyed by the fourth entry to the stack that build() returns.
 */
package net.jalrobex.ae.items.item;

import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.items.AEItem;
import net.jalrobex.ae.utils.ItemBuilder;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

public class RandomizationScroll extends AEItem {
    private static final String[] strings;

    // Decodes the packed string table in two passes with different seeds.
    static {
        final String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\t';
        int index = -1;
        outer:
        while (true) {
            // Each re-entry into the outer loop resets seed to 10 and pass to -1, so every chunk
            // of the first packed text decodes with seed 10.
            int seed = 10;
            index++;
            String chunk = packed.substring(index, index + chunkLength);
            int pass = -1;
            while (true) {
                final String value = decode(seed, toXorChars(chunk));
                switch (pass) {
                    case 0:
                        decoded[count++] = value;
                        // In the second pass, a remaining chunk only breaks the switch, so the
                        // lines below read the next chunk with seed 120 again. The table is
                        // assigned only once this second text is used up.
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            continue outer;
                        }
                        // When the first text runs out, the loop switches to a second packed text
                        // whose first chunk is 19 chars long. It restarts the index at -1 and
                        // drops through to seed 120 and pass 0.
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0013';
                        index = -1;
                        break;
                }
                seed = 120;
                index++;
                chunk = packed.substring(index, index + chunkLength);
                pass = 0;
            }
        }
    }

    protected final ConfigurationSection section;
    protected ItemBuilder item;

    public RandomizationScroll(final ConfigurationSection section) {
        this.section = section;
        // The one-space literal has length 1, so entry 1 is the value for both tags, which are
        // keyed by entries 2 and 0.
        this.item = new ItemBuilder(section).addNBTTag(RandomizationScroll.strings["  ".length()], RandomizationScroll.strings[" ".length()]).addNBTTag(RandomizationScroll.strings["".length()], RandomizationScroll.strings[" ".length()]);
    }

    @Override
    public ItemStack build() {
        return (this.item == null) ? new ItemBuilder(this.section).toItemStack() : this.item.toItemStack();
    }

    public ItemStack buildFor(final AdvancedGroup advancedGroup) {
        final ItemStack stack = this.build();
        // The key is entry 3 and the value is the group's name. It is added to whatever stack
        // build() returns, including the untagged fallback.
        return NBTapi.addNBTTag(RandomizationScroll.strings["   ".length()], advancedGroup.getName(), stack);
    }

    private static char[] toXorChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            // A one-char chunk is XORed with 0x19 before decode applies its positional masks.
            charArray[0] ^= 0x19;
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
                    mask = 9;
                    break;
                case 1:
                    mask = 86;
                    break;
                case 2:
                    mask = 96;
                    break;
                case 3:
                    mask = 77;
                    break;
                case 4:
                    mask = 52;
                    break;
                case 5:
                    mask = 97;
                    break;
                default:
                    mask = 25;
                    break;
            }
            // With seed 10, position 0 XORs the char with 10^9 = 3. In the second pass, seed 120
            // makes that same position XOR the char with 120^9 = 113.
            array[i] = (char) (c ^ (seed ^ mask));
            ++i;
        }
        return new String(array).intern();
    }
}
