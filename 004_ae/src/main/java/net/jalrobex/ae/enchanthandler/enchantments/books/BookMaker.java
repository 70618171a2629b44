/*
 * Builds enchant book items from an enchantment using a config item template plus an NBT tag, and
 * reads such a tag back into enchant, level, destroy and success fields. The static initializer
 * fills a string table and then the itemBuilderPaths map, which createABook passes to
 * ConfigItemCreator together with a map of placeholder values. The static state array is set
 * during class loading and shared through getState and setState. createABook and the constructor
 * check it, as do BookRightClick and RandomChances, which branch on whether it is null.
 */
package net.jalrobex.ae.enchanthandler.enchantments.books;

import java.util.HashMap;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.enchanthandler.enchantments.APloppableEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.features.groups.GroupsFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.ConfigItemCreator;
import net.jalrobex.ae.utils.DecimalToRoman;
import net.jalrobex.ae.utils.configs.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.ChatColor;
import org.bukkit.inventory.ItemStack;

/**
 * Each instance is an immutable snapshot of one book's tag, filled once in the constructor.
 */
public class BookMaker {

    private final String enchant;
    private final int level;
    private final int success;
    private final int destroy;
    /**
     * Shared by every createABook call and filled only in the static initializer.
     */
    private static HashMap<String, String> itemBuilderPaths;
    /**
     * Set to a four-element array during class loading, so getState returns non-null unless
     * setState later changes it.
     */
    private static int[] state;

    private static final String[] encodedStrings;

    // Decodes the packed string table, then fills the item builder paths
    static {
        // Sized 34 because the initializer and createABook use indices 0 to 33.
        String[] decoded = new String[34];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // A char used as a number: the length of the next chunk to read.
        char chunkLength = '\t';
        int[] initialState = new int[4];
        // Starts at -1 because each pass increments it before reading, so the first chunk begins
        // at 0.
        int offset = -1;
        // Runs during class loading, before any constructor or createABook call can read the
        // state.
        setState(initialState);
        // Each outer pass decodes one chunk from the first source with key 3. After that source
        // runs out, the inner loop reads from a second source with key 1 until it also runs out.
        outer:
        while (true) {
            int key = 3;
            offset++;
            // The skipped character at the old offset holds this chunk's length.
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                // decodeString writes into the array that toXorChars returns and keeps no copy of
                // it.
                String value = decodeString(key, toXorChars(chunk));
                switch (stage) {
                    case 0: {
                        decoded[count++] = value;
                        // After the chunk, the offset points at the next length character, if one
                        // remains.
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        // The second source has run out, so the table is complete.
                        break outer;
                    }
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            continue outer;
                        }
                        // The first source has run out, so the state is reset to read the second
                        // source from its start.
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0013';
                        offset = -1;
                        break;
                }
                // Chunks from the second source use key 1 and stage 0, so they always take the
                // case 0 branch.
                key = 1;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
        encodedStrings = decoded;
        // Entries 83 to 87 map a key to itself, so those paths pass through unchanged.
        itemBuilderPaths = new HashMap<>();
        itemBuilderPaths.put(encodedStrings[28], encodedStrings[30]);
        itemBuilderPaths.put(encodedStrings[13], encodedStrings[19]);
        itemBuilderPaths.put(encodedStrings[21], encodedStrings[18]);
        itemBuilderPaths.put(encodedStrings[6], encodedStrings[2]);
        itemBuilderPaths.put(encodedStrings[11], encodedStrings[1]);
        itemBuilderPaths.put(encodedStrings[22], encodedStrings[22]);
        itemBuilderPaths.put(encodedStrings[26], encodedStrings[26]);
        itemBuilderPaths.put(encodedStrings[17], encodedStrings[17]);
        itemBuilderPaths.put(encodedStrings[31], encodedStrings[31]);
        itemBuilderPaths.put(encodedStrings[32], encodedStrings[32]);
        itemBuilderPaths.put(encodedStrings[12], encodedStrings[27]);
    }

    /**
     * The tag is split into parts, and parts 1 to 4 are read as enchant, level, destroy and
     * success; part 0 is not read. A tag with fewer than five parts throws
     * ArrayIndexOutOfBoundsException.
     */
    public BookMaker(ItemStack book) {
        int[] org_name = getState();
        String[] tmp = NBTapi.get(encodedStrings[9], book).split("");
        this.enchant = tmp[1];
        this.level = AManager.parseInt(tmp[2]);
        this.destroy = AManager.parseInt(tmp[3]);
        this.success = AManager.parseInt(tmp[4]);
        // Replaces the shared state for every class that reads getState.
        if (Core.getState() != null) {org_name = new int[5]; setState(org_name); }
    }

    /**
     * The tag is written as prefix, enchant path, level, failure, success. This order lines up
     * with the constructor, which reads level at 2, destroy at 3 and success at 4.
     */
    public static ItemStack createABook(APloppableEnchantment enchantment) {
        String displayName = ColorUtils.format(
                enchantment.getEnchant().getDisplay(enchantment.getLevel())
        );
        int[] org_name = getState();
        String enchantDisplayNameWOColor = ChatColor.stripColor(enchantment.getEnchant().getDisplayNoColor());
        AdvancedGroup group = enchantment.getEnchant().getGroup();
        String path; boolean bool;
        // bool picks both the path and the config it is read from, so the two must stay paired:
        // the group path exists only in GroupsFile.
        bool = GroupsFile.getInstance().contains(encodedStrings[15] + group.getName() + encodedStrings[16]);
        path = (
                bool ? encodedStrings[15] + group.getName() + encodedStrings[16] : encodedStrings[14]
        );
        HashMap<String, String> variables = new HashMap<>();
        // Carries the display name's trailing color so template text can continue in the same
        // color.
        variables.put(encodedStrings[25], ColorUtils.getLastColor(displayName));
        variables.put(encodedStrings[24], displayName);
        variables.put(encodedStrings[33], enchantDisplayNameWOColor);
        variables.put(encodedStrings[8], enchantment.getEnchant().getHighestLevel() + "");
        variables.put(encodedStrings[5], enchantment.getEnchant().getGroup().getColor());
        variables.put(encodedStrings[4], enchantment.getEnchant().getGroup().getDisplayName() + "");
        variables.put(encodedStrings[0], enchantment.getEnchant().getApplies() + "");
        variables.put(encodedStrings[7], enchantment.getEnchant().getAppliesTo() + "");
        variables.put(encodedStrings[3], DecimalToRoman.toRoman(enchantment.getLevel()) + "");
        variables.put(encodedStrings[20], enchantment.getSuccess() + "");
        variables.put(encodedStrings[10], enchantment.getFailure() + "");
        variables.put(encodedStrings[23], enchantment.getEnchant().getDescription());
        // itemBuilderPaths is passed along with the placeholder values, for ConfigItemCreator to
        // use when reading the section.
        ItemStack scroll = ConfigItemCreator.fromConfigSection(bool ? GroupsFile.getInstance().getConfig() : YamlFile.CONFIG.getConfig(),
                path,
                variables, itemBuilderPaths);
        ItemStack stack = NBTapi.addNBTTag(encodedStrings[9],
                encodedStrings[29] + enchantment.getEnchant().getPath() + "" + enchantment.getLevel() + "" + enchantment.getFailure() + "" + enchantment.getSuccess() + "",
                scroll);
        // Runs only when the shared state was null when the method was entered.
        if (org_name == null) {Core.setState(new String[2]); }
        return stack;
    }

    public String getEnchant() {
        return enchant;
    }

    public int getLevel() {
        return level;
    }

    public int getDestroy() {
        return destroy;
    }

    public int getSuccess() {
        return success;
    }

    public static void setState(int[] state) {
        BookMaker.state = state;
    }

    public static int[] getState() {
        return state;
    }

    /**
     * Only a one-character string has its character XORed with 0x64; longer strings are returned
     * unchanged, and an empty string throws ArrayIndexOutOfBoundsException.
     */
    private static char[] toXorChars(final String passedArgument) {
        final char[] argumentChars = passedArgument.toCharArray();
        if (argumentChars.length < 2) {
            argumentChars[0] ^= 0x64;
        }
        return argumentChars;
    }

    /**
     * XORs each character in place with cryptKey XOR a mask picked by index mod 7, so index 8 uses
     * the same mask as index 1. The result is interned.
     */
    private static String decodeString(final int cryptKey, final char[] encryptedChars) {
        char[] decryptedChars = encryptedChars;
        int seed = cryptKey;
        for (int n = decryptedChars.length, i = 0; i < n; i++) {
            final char c = decryptedChars[i];
            int xorBits;
            int complexity = seed;
            switch ((i % 7)) {
                case 0:
                    xorBits = 89;
                    break;
                case 1:
                    xorBits = 54;
                    break;
                case 2:
                    xorBits = 66;
                    break;
                case 3:
                    xorBits = 79;
                    break;
                case 4:
                    xorBits = 127;
                    break;
                case 5:
                    xorBits = 90;
                    break;
                default:
                    xorBits = 100;
                    break;
            }
            decryptedChars[i] = (char) (c ^ (complexity ^ xorBits));
        }
        return new String(decryptedChars).intern();
    }
}
