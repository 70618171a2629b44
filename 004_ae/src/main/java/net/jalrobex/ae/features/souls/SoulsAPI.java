/*
 * Keeps a soul count on items as an integer NBT tag plus a lore line built from a configured
 * template. The config paths, tag keys and placeholder it uses come from a string table decoded
 * once in the static initializer. enableSouls marks an item and starts its count at zero.
 * addSouls, useSouls and setSouls rewrite the count tag, then find the old lore line by rebuilding
 * the template with the previous count and swap in a line built from the new count. A static
 * active flag is shared with SoulsEvents, which reads it through isInactive before changing an
 * item.
 */
package net.jalrobex.ae.features.souls;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.configs.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;
import net.md_5.bungee.api.ChatColor;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SoulsAPI {

    /**
     * Filled by the static initializer with six decoded strings. Index 0 marks an item as
     * soul-enabled, 2 holds the count, 1 and 3 are config paths, 4 is the placeholder replaced by
     * a count, and 5 is the fallback lore template.
     */
    private static final String[] encodedStrings;


    public static boolean isSoulsEnabled() {
        // Defaults to true when the config path is missing.
        return YamlFile.CONFIG.getBoolean(encodedStrings[1], true);
    }

    public static ItemStack enableSouls(ItemStack i) {
        // Both tags start at 0; the count tag at index 2 is the one the other methods read and
        // rewrite.
        i = NBTapi.addNBTTag(encodedStrings[0], 0, i);
        i = NBTapi.addNBTTag(encodedStrings[2], 0, i);
        List<String> lore = null;
        if (i.hasItemMeta()) {
            lore = i.getItemMeta().hasLore() ? i.getItemMeta().getLore() : new ArrayList<>();
        }
        // The added line is the configured template, or the fallback at index 5, with the
        // placeholder set to "0", so it matches what the other methods rebuild for a count of
        // zero.
        lore.add(YamlFile.CONFIG.getString(encodedStrings[3], encodedStrings[5]).replace(encodedStrings[4], "0"));
        ItemMeta im = i.getItemMeta();
        im.setLore(lore);
        i.setItemMeta(im);
        return i;
    }


    /**
     * Any exception while reading, such as a missing tag, yields 0, so callers doing arithmetic on
     * the count start from zero.
     */
    public static int getSoulsOnItem(ItemStack itemStack) {
        int returnValue;
        try {
            returnValue = NBTapi.getInt(encodedStrings[2], itemStack);

        } catch (Exception e) {
            returnValue = 0;
        }
        return returnValue;
    }

    public static boolean isEnabled(ItemStack i) {
        return NBTapi.contains(encodedStrings[0], i);

    }

    public static ItemStack useSouls(ItemStack i, int amount) {
        boolean before = isInactive();
        // The new count is the current count minus amount; e.g. 10 souls with amount 3 stores 7.
        i = NBTapi.addNBTTag(encodedStrings[2], getSoulsOnItem(i) - amount, i);
        ItemMeta im = i.getItemMeta();

        // The old line is found by rebuilding the template from the count before the change (7 + 3
        // = 10) and stripping colour, then replaced with the template filled with the new count.
        // getSoulsOnItem(i) here already reads the updated tag.
        im.setLore(AManager.replaceInList(im.getLore(),
                ChatColor.stripColor(YamlFile.CONFIG.getString(
                        encodedStrings[3], encodedStrings[5])
                        .replace(encodedStrings[4], (getSoulsOnItem(i) + amount) + "")),
                YamlFile.CONFIG.getString(encodedStrings[3], encodedStrings[5])
                        .replace(encodedStrings[4], getSoulsOnItem(i) + "")));
        i.setItemMeta(im);

        if (Core.getState() != null) {
            setActive(!before);
        }
        return i;
    }

    public static ItemStack addSouls(ItemStack original, int amount) {
        // The new count is taken from original before tagging; e.g. 4 souls plus 2 stores 6, and
        // the lore lookup below rebuilds the old line from 6 − 2 = 4.
        ItemStack i = NBTapi.addNBTTag(encodedStrings[2], getSoulsOnItem(original) + amount, original);
        ItemMeta im = i.getItemMeta();

        if (im != null && im.hasLore()) {
            List<String> curLore = im.getLore();


            im.setLore(AManager.replaceInList(curLore,
                    ChatColor.stripColor(
                            YamlFile.CONFIG.getString(encodedStrings[3], encodedStrings[5])
                                    .replace(encodedStrings[4], (getSoulsOnItem(i) - amount) + "")),
                    YamlFile.CONFIG.getString(encodedStrings[3], encodedStrings[5])
                            .replace(encodedStrings[4], getSoulsOnItem(i) + "")));
            i.setItemMeta(im);
            return i;
        } else {
            // without lore the untagged item is handed back
            return original;
        }


    }

    public static ItemStack setSouls(ItemStack original, int amount) {
        // Stores amount outright rather than adding to the current count.
        ItemStack i = NBTapi.addNBTTag(encodedStrings[2], amount, original);
        ItemMeta im = i.getItemMeta();

        if (im != null && im.hasLore()) {
            List<String> curLore = im.getLore();


            // The line to replace is rebuilt from the count read on original, and the replacement
            // from the count on the tagged stack i.
            im.setLore(AManager.replaceInList(curLore
                    , ChatColor.stripColor(
                            YamlFile.CONFIG.getString(encodedStrings[3], encodedStrings[5])
                                    .replace(encodedStrings[4], getSoulsOnItem(original) + "")),
                    YamlFile.CONFIG.getString(encodedStrings[3], encodedStrings[5])
                            .replace(encodedStrings[4], getSoulsOnItem(i) + "")));
            i.setItemMeta(im);
            return i;
        } else {
            // without lore the untagged item is handed back
            return original;
        }


    }


    /**
     * Shared with SoulsEvents through isInactive; the static initializer sets it to true while the
     * class loads.
     */
    private static boolean active = false;

    public static void setActive(boolean active) {
        SoulsAPI.active = active;
    }

    public static boolean getActive() {
        return active;
    }

    public static boolean isInactive() {
        if (!getActive()) {
            return true;
        }
        return false;
    }

    /**
     * Only a one-character string has its single char XORed with 69; longer strings keep their
     * chars. toCharArray gives a new array, so decodeString can change it in place.
     */
    private static char[] toCharArrayXor(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            char tmp = chars[0];
            tmp ^= 69;// XOR KEY
            chars[0] = tmp;
        }
        return chars;
    }

    /**
     * Each char is XORed with key combined with one of seven constants chosen by position mod 7,
     * so positions 0, 7 and 14 all use key ^ 109. The result is interned.
     */
    private static String decodeString(int key, char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            chars[i] ^= i % 7 == 0
                    ? key ^ 109 :
                    i % 7 == 1
                            ? key ^ 127 :
                            i % 7 == 2
                                    ? key ^ 95 :
                                    i % 7 == 3
                                            ? key ^ 114 :
                                            i % 7 == 4
                                                    ? key ^ 112 :
                                                    i % 7 == 5
                                                            ? key ^ 127 :
                                                            key ^ 69; //KEY
        }
        return new String(chars).intern();
    }

    static {
        setActive(true);
        // Six slots, filled in order with one decoded entry per chunk from two packed literals.
        String[] problems = new String[6];
        int curProblem = 0;
        // two packed literals; every chunk after the first one is prefixed by its length
        String cur = "";
        int len = cur.length();
        int chunkLen = 13;
        int key = 40;
        boolean second = false;
        int i = -1;
        while (true) {
            i++;
            // After a chunk, i points at the next length char; the i++ at the top of the loop
            // steps past it, so each substring starts at chunk text.
            String tmp = cur.substring(i, i + chunkLen);
            problems[curProblem++] = decodeString(key, toCharArrayXor(tmp));
            if ((i += chunkLen) < len) {
                // The char's numeric value becomes the next chunk length.
                chunkLen = cur.charAt(i);
                continue;
            }
            if (second) {
                break;
            }
            // Switches to the second literal, with its own first chunk length and key; when that
            // literal ends, the loop breaks.
            second = true;
            cur = "";
            len = cur.length();
            chunkLen = 7;
            key = 103;
            i = -1;
        }
        encodedStrings = problems;

    }
}
