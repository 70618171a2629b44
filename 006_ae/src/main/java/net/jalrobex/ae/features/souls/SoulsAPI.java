/*
 * Keeps a per-item soul count in an NBT integer tag and mirrors it in one lore line built from a
 * configurable template whose placeholder is replaced by the count. enableSouls marks an item and
 * starts it at zero. addSouls, useSouls and setSouls rewrite the tag, then swap the old lore line
 * for the new one by rebuilding the old text from the count before the change. All keys, config
 * paths and the placeholder come from a string table that the static initializer fills before any
 * method runs. activeKey is static state that SoulsEvents reads to decide how far its branches
 * continue.
 */
package net.jalrobex.ae.features.souls;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.nbt.NBTapi;
import net.md_5.bungee.api.ChatColor;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

public class SoulsAPI {

    /**
     * Shared with SoulsEvents through getActiveKey. It is reset to null during class
     * initialization and set by useSouls only while AdvancedEffect reports a non-null key of its
     * own.
     */
    private static String activeKey;
    /**
     * Seven entries filled by the static initializer: index 2 is the count tag, 6 the tag whose
     * presence marks an enabled item, 3 the on/off config path, 4 and 5 the lore template path and
     * its default, 0 the placeholder in that template, and 1 the value useSouls stores in
     * activeKey.
     */
    private static final String[] strings;

    public static boolean isSoulsEnabled() {
        // Defaults to true when the config has no value at that path.
        return YamlFile.CONFIG.getBoolean(strings[3], true);
    }

    public static @NotNull ItemStack enableSouls(ItemStack item) {
        // Both tags start at zero; isEnabled only checks the tag at index 6, while counts are read
        // from index 2.
        item = NBTapi.addNBTTag(strings[6], 0, item);
        item = NBTapi.addNBTTag(strings[2], 0, item);
        List<String> lore = null;
        if (item.hasItemMeta()) {
            if (item.getItemMeta().hasLore()) {
                lore = item.getItemMeta().getLore();
            } else {
                lore = new ArrayList<>();
            }
        }
        // The new line is appended, so existing lore stays above it; later updates locate this
        // line by its text, not its position.
        lore.add(YamlFile.CONFIG.getString(strings[4], strings[5]).replace(strings[0], "0"));
        ItemMeta itemMeta = item.getItemMeta();
        itemMeta.setLore(lore);
        item.setItemMeta(itemMeta);
        return item;
    }

    public static int getSoulsOnItem(ItemStack item) {
        try {
            // A missing tag or any failure while reading yields 0, so callers treat unmarked items
            // as holding no souls.
            return NBTapi.getInt(strings[2], item);
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isEnabled(ItemStack item) {
        return NBTapi.contains(strings[6], item);
    }

    public static @NotNull ItemStack useSouls(ItemStack item, int souls) {
        // The count is written first, so afterwards getSoulsOnItem returns the reduced value and
        // the old lore text is rebuilt by adding souls back. Example: with 10 on the item and a
        // cost of 3, the tag becomes 7, the color-stripped line for 10 is passed as the text to
        // replace, and the line for 7 replaces it.
        item = NBTapi.addNBTTag(strings[2], getSoulsOnItem(item) - souls, item);
        ItemMeta meta = item.getItemMeta();
        meta.setLore(AManager.replaceInList(meta.getLore(), ChatColor.stripColor(YamlFile.CONFIG.getString(strings[4], strings[5]).replace(strings[0], (getSoulsOnItem(item) + souls) + "")), YamlFile.CONFIG.getString(strings[4], strings[5]).replace(strings[0], getSoulsOnItem(item) + "")));
        item.setItemMeta(meta);
        // activeKey only changes here when AdvancedEffect has one set; otherwise it keeps its
        // prior value.
        if (AdvancedEffect.getActiveKey() != null) {
            setActiveKey(strings[1]);
        }
        return item;
    }

    public static ItemStack addSouls(ItemStack item, int souls) {
        ItemStack updated = NBTapi.addNBTTag(strings[2], getSoulsOnItem(item) + souls, item);

        ItemMeta meta = updated.getItemMeta();
        // Without lore there is no line to update, and the item passed in is returned instead of
        // updated.
        if (meta == null || !meta.hasLore()) {
            return item;
        }

        // The old count is the new one minus souls: with 5 held and 2 added, the tag reads 7 and
        // the line for 5 is replaced with the line for 7.
        meta.setLore(AManager.replaceInList(meta.getLore(), ChatColor.stripColor(YamlFile.CONFIG.getString(strings[4], strings[5]).replace(strings[0], (getSoulsOnItem(updated) - souls) + "")), YamlFile.CONFIG.getString(strings[4], strings[5]).replace(strings[0], getSoulsOnItem(updated) + "")));
        updated.setItemMeta(meta);

        return updated;
    }

    public static ItemStack setSouls(ItemStack item, int souls) {
        ItemStack updated = NBTapi.addNBTTag(strings[2], souls, item);

        ItemMeta meta = updated.getItemMeta();
        if (meta == null || !meta.hasLore()) {
            return item;
        }

        // The old count is read from the item passed in and the new one from updated, so no
        // reversal arithmetic is needed as in addSouls and useSouls.
        meta.setLore(AManager.replaceInList(meta.getLore(), ChatColor.stripColor(YamlFile.CONFIG.getString(strings[4], strings[5]).replace(strings[0], getSoulsOnItem(item) + "")), YamlFile.CONFIG.getString(strings[4], strings[5]).replace(strings[0], getSoulsOnItem(updated) + "")));
        updated.setItemMeta(meta);

        return updated;
    }

    public static void setActiveKey(String activeKey) {
        SoulsAPI.activeKey = activeKey;
    }

    public static String getActiveKey() {
        return activeKey;
    }

    static {
        // index carries over from the first loop to the second, so the second block's entries
        // follow the first block's in the table.
        String[] decoded = new String[7];
        int index = 0;
        String encoded = "";
        int len = encoded.length();
        // Length of the first chunk; after each chunk, the next char of the encoded text gives the
        // length of the chunk after it.
        char encKey = 0x7;
        // Runs during class initialization, before any public method can, so activeKey starts as
        // null.
        setActiveKey(null);
        int pos = -1;
        // first block of encoded strings
        while (true) {
            ++pos;
            String tmp = encoded.substring(pos, pos + encKey);
            char[] chars = toCharArrayXored(tmp);
            // Each chunk is decoded with this block's key and then stored at the next index.
            String value = decodeString(0x1c, chars);
            decoded[index++] = value;
            pos += encKey;
            if (pos < len) {
                encKey = encoded.charAt(pos);
                continue;
            }
            break;
        }
        // second block of encoded strings
        encoded = "";
        len = encoded.length();
        // The second block uses its own first-chunk length and decoding key.
        encKey = 0x1a;
        pos = -1;
        while (true) {
            ++pos;
            String tmp = encoded.substring(pos, pos + encKey);
            char[] chars = toCharArrayXored(tmp);
            String value = decodeString(0x12, chars);
            decoded[index++] = value;
            pos += encKey;
            if (pos < len) {
                encKey = encoded.charAt(pos);
                continue;
            }
            break;
        }
        // Assigned only after both loops finish, so the final field is set exactly once.
        strings = decoded;
    }

    /**
     * Only single-character chunks get the extra XOR; longer chunks are returned unchanged.
     */
    private static char[] toCharArrayXored(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = ((char)(chars[0] ^ 0x21));
        }
        return chars;
    }

    /**
     * Each char is XORed with key and with one of seven masks chosen by its position modulo 7; the
     * mask sequence restarts for every chunk because n starts at 0 on each call.
     */
    private static String decodeString(int key, char[] chars)
    {
        for (int n = 0; n < chars.length; n++) {
            char c = chars[n];
            switch (n % 7) {
                case 0:
                    c = (char)(c ^ key ^ 0x48);
                    break;
                case 1:
                    c = (char)(c ^ key ^ 0x30);
                    break;
                case 2:
                    c = (char)(c ^ key ^ 0x6B);
                    break;
                case 3:
                    c = (char)(c ^ key ^ 0x2C);
                    break;
                case 4:
                    c = (char)(c ^ key ^ 0x62);
                    break;
                case 5:
                    c = (char)(c ^ key ^ 0xE);
                    break;
                default:
                    c = (char)(c ^ key ^ 0x21);
                    break;
            }

            chars[n] = c;
        }
        // Interned so equal results share one instance.
        return new String(chars).intern();
    }


}
