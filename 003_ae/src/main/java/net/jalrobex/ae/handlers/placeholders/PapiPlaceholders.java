/*
 * Answers PlaceholderAPI requests with enchantment counts: the total number of enchants, the size
 * of a named group, the number on the online player's held item, or how many of those belong to a
 * named group. The identifier, author, version and every request key come from lookupStrings. The
 * static block fills it once by splitting two encoded blobs into ten entries. onRequest tests the
 * request against these keys in a fixed order, so the first matching branch wins.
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

    @NotNull
    public String getIdentifier() {
        return lookupStrings[6];
    }

    /**
     * Set to null in the static block; onRequest only reads it, and while it is null the branch
     * that resets AdvancedEffect's cached values is skipped.
     */
    private static int[] cachedFlags;
    private static final String[] lookupStrings;

    static {
        setCachedFlags(null);

        String[] decoded = new String[10];
        // The first blob starts with 6-char segments under key 35 and fills from index 0. The
        // second continues at the returned count, starting with a 19-char segment under key 69.
        int count = decodeSegments(decoded, 0, "", 6, 35);
        decodeSegments(decoded, count, "", 19, 69);
        lookupStrings = decoded;
    }

    @NotNull
    public String getAuthor() {
        return lookupStrings[3];
    }

    @NotNull
    public String getVersion() {
        return lookupStrings[5];
    }

    public String onRequest(OfflinePlayer player, String request) {
        int[] npe = getCachedFlags();

        if (request.equalsIgnoreCase(lookupStrings[9])) {
            return AEnchants.getEnchants().size()+"";
        }
        // The group name is the text after the key; split treats the key as a regular expression.
        if (request.startsWith(lookupStrings[0])) {
            AdvancedGroup group = AdvancedGroup.matchGroup(request.split(lookupStrings[0])[1]);
            if (group == null) return lookupStrings[2];

            return AEnchants.getGroupList(group).size()+"";
        }
        if (request.equalsIgnoreCase(lookupStrings[8]) ) {
            if (!player.isOnline()) return lookupStrings[4];

            ItemStack is = player.getPlayer().getInventory().getItemInHand();
            // An absent item, or one whose material name matches lookupStrings[1], gets the same
            // reply as an offline player.
            if (is == null || is.getType().name().equalsIgnoreCase(lookupStrings[1])) return lookupStrings[4];

            int amount = NBTapi.getEnchantments(is).size();
            return amount+"";
        }
        // A request not starting with lookupStrings[7] is returned unchanged; past this point the
        // request names a group to count on the held item.
        if (!request.startsWith(lookupStrings[7])) {
            if (npe != null) AdvancedEffect.setCachedValues(new String[2]);
            return request;
        }
        if (!player.isOnline()) return lookupStrings[4];

        AdvancedGroup group = AdvancedGroup.matchGroup(request.split(lookupStrings[7])[1]);
        if (group == null) return lookupStrings[2];

        ItemStack is = player.getPlayer().getInventory().getItemInHand();
        if (is == null || is.getType().name().equalsIgnoreCase(lookupStrings[1])) return lookupStrings[4];

        // Count amount of enchants that match group
        int amount = (int) NBTapi.getEnchantments(is).stream()
                .filter(enchant -> AEnchants.matchEnchant(enchant).getGroup().getName().equalsIgnoreCase(group.getName()))
                .count();

        return amount+"";
    }

    /**
     * Public setter; a non-null array makes onRequest replace AdvancedEffect's cached values with
     * a new two-element array on every request it returns unchanged.
     */
    public static void setCachedFlags(int[] cachedFlags) {
        PapiPlaceholders.cachedFlags = cachedFlags;
    }

    public static int[] getCachedFlags() {
        return cachedFlags;
    }

    // Decodes a blob of length-prefixed segments into target from index on; returns the next free index
    private static int decodeSegments(String[] target, int index, String blob, int segmentLength, int key) {
        // Starting at -1 lets the first increment land on 0, and later increments step over the
        // length char. With a first length of 3, the loop reads chars 0 to 2, takes char 3 as the
        // next length L, then reads from 4 up to 4+L-1.
        int position = -1;
        while (true) {
            position++;
            target[index++] = decode(key, toChars(blob.substring(position, position + segmentLength)));
            position += segmentLength;
            if (position >= blob.length()) {
                return index;
            }
            segmentLength = blob.charAt(position);
        }
    }

    /**
     * Only a one-char segment is changed here: its char is XORed with 0x32 before decode runs.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x32;
        }
        return chars;
    }

    // XORs every char with the key and a repeating seven-entry mask
    private static String decode(int key, char[] chars) {
        // Each char is XORed in place with key ^ mask, and the mask repeats every seven positions;
        // interning makes equal decoded strings share one instance.
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 15;
                    break;
                case 1:
                    mask = 96;
                    break;
                case 2:
                    mask = 106;
                    break;
                case 3:
                    mask = 114;
                    break;
                case 4:
                    mask = 98;
                    break;
                case 5:
                    mask = 125;
                    break;
                default:
                    mask = 50;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
