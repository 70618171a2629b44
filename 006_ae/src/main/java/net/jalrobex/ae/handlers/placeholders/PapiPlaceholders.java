/*
 * Answers PlaceholderAPI requests with counts of enchantments. A static initializer decodes a
 * ten-entry string table, which supplies the identifier, author, version, the request keys and the
 * fallback replies. onRequest tests the request against those keys in a fixed order: total
 * registered enchantments, registered enchantments in a named group, enchantments on the online
 * player's held item, and held-item enchantments in a named group. A request that matches none of
 * them is returned unchanged.
 */
package net.jalrobex.ae.handlers.placeholders;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class PapiPlaceholders extends PlaceholderExpansion {
    /**
     * Static and shared by all instances; it is set during class initialization, and onRequest
     * only tests it for null.
     */
    private static String sharedValue;

    private static final String[] stringTable;

    static {
        // Decodes the packed string table: the length of each following part is stored in the char before it
        String[] table = new String[10];
        // Next free slot in the table; each decoded part fills one slot, in order across both
        // blocks.
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        // Length of the first part only; after that, each part's length is read from the char just
        // before it in the packed text.
        char partLength = '\u0013';
        int position = -1;
        setSharedValue("");
        int seed = 68;
        boolean secondPart = false;
        while (true) {
            // Steps past the length char, or from -1 to 0 at the start of a block, so the
            // substring begins at the part's first char.
            position++;
            String part = packed.substring(position, position + partLength);
            table[index++] = xorToString(seed, toXorChars(part));
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            // The end of the first block resets the state for the second block; the end of the
            // second block leaves the loop.
            if (secondPart) {
                break;
            }
            // second packed block, decoded with another seed
            packed = "";
            packedLength = "".length();
            partLength = '\r';
            position = -1;
            seed = 48;
            secondPart = true;
        }
        // The table is published only after every entry has been decoded.
        stringTable = table;
    }

    @Override
    @NotNull
    public String getIdentifier() {
        return stringTable[9];
    }

    @Override
    @NotNull
    public String getAuthor() {
        return stringTable[3];
    }

    @Override
    @NotNull
    public String getVersion() {
        return stringTable[6];
    }

    @Override
    public String onRequest(OfflinePlayer p,  String s) {
        String shared = getSharedValue();
        // This key is compared ignoring case, while the two prefix keys below use case-sensitive
        // startsWith.
        if(s.equalsIgnoreCase(stringTable[4])) {
            return AEnchants.getEnchants().size() + "";
        }

        if(s.startsWith(stringTable[5])) {
            // split treats its argument as a regex; because the request starts with the prefix,
            // element 0 is the empty text before it and element 1 is the group name up to any
            // later occurrence.
            String filled = s.split(stringTable[5])[1];
            AdvancedGroup group = AdvancedGroup.matchGroup(filled);
            // An unknown group name returns the fallback reply from the table instead of a count.
            if(group == null) {
                return stringTable[8];
            }
            return AEnchants.getGroupList(group).size() + "";
        }

        if(s.equalsIgnoreCase(stringTable[0])) {
            // An offline player has no inventory to read, so the held-item keys return a fallback
            // reply.
            if(!p.isOnline()) {
                return stringTable[2];
            }
            ItemStack item = p.getPlayer().getInventory().getItemInHand();
            // A null item, or one whose material name matches a table entry ignoring case, counts
            // as holding nothing.
            if(item == null || item.getType().name().equalsIgnoreCase(stringTable[7])) {
                return stringTable[2];
            }
            int count = NBTapi.getEnchantments(item).size();
            return count + "";
        }

        if(s.startsWith(stringTable[1])) {
            if(!p.isOnline()) {
                return stringTable[2];
            }
            AdvancedGroup group = AdvancedGroup.matchGroup(s.split(stringTable[1])[1]);
            if(group == null) {
                return stringTable[8];
            }
            ItemStack item = p.getPlayer().getInventory().getItemInHand();
            if(item == null || item.getType().name().equalsIgnoreCase(stringTable[7])) {
                return stringTable[2];
            }
            // Each enchantment on the item is resolved through AEnchants.matchEnchant and kept
            // when its group name equals the requested group ignoring case; the stream's long
            // count is cast to int.
            int count = (int) NBTapi.getEnchantments(item).stream()
                    .filter(en -> AEnchants.matchEnchant(en).getGroup().getName().equalsIgnoreCase(group.getName()))
                    .count();
            return count + "";
        }
        // Reached only when no key matched.
        if(shared == null) {
            AdvancedEffect.setSharedInts(new int[5]);
        }
        return s;
    }

    public static void setSharedValue(String sharedValue) {
        PapiPlaceholders.sharedValue = sharedValue;
    }

    public static String getSharedValue() {
        return sharedValue;
    }

    /**
     * Same scheme as the other XOR helpers: only inputs shorter than two chars get their first
     * char pre-XORed.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x5f;
        return chars;
    }

    private static String xorToString(int seed, char[] chars) {
        // Per-char key is seed XOR the case value for index modulo 7, applied in place.
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 47;
                    break;
                case 4:
                    key = 107;
                    break;
                case 5:
                    key = 113;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[i] ^= seed ^ key;
        }
        return new String(chars).intern();
    }
}
