/*
 * Builds a configured scroll item: material and data value, display name, model data, coloured
 * lore, an optional hidden enchantment glow, and then an NBT tag. The config paths and the tag key
 * and value all come from STRINGS, which the static initializer fills once when the class loads.
 * `make` reads the config on every call, so each new stack follows the current config.
 */
package net.jalrobex.ae.items;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class WhiteScroll {
    /**
     * Filled only by the static initializer; `make` reads indices 0 to 6.
     */
    private static final String[] STRINGS;

    // Decodes the class's string constants at load time.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        char chunk = '\u0016';
        int pos = -1;
        outer:
        while (true) {
            int key = 74;
            pos++;
            // The first segment length comes from `chunk`; after each segment, the char at the new
            // `pos` gives the next segment's length.
            String part = packed.substring(pos, pos + chunk);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(part));
                // Stage -1 handles segments of the first packed string with key 74, and stage 0
                // handles the second with key 123. The array is published only after the second
                // string runs out.
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunk) < length) {
                            chunk = packed.charAt(pos);
                            break;
                        }
                        STRINGS = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunk) < length) {
                            chunk = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        length = ""
                                .length();
                        chunk = '\u001c';
                        pos = -1;
                        break;
                }
                key = 123;
                pos++;
                part = packed.substring(pos, pos + chunk);
                stage = 0;
            }
        }
    }

    public static ItemStack make() {
        // The config int is narrowed to a byte, so values outside -128..127 wrap.
        ItemStack stack = AManager.matchMaterial(YamlFile.CONFIG.getString(STRINGS[0]), 1, (byte) YamlFile.CONFIG.getInt(STRINGS[4]));
        AdvancedEffect[] effects = AEItem.getEffects();
        ItemMeta meta = stack.getItemMeta();
        meta.setDisplayName(Core.getWhiteScrollName());
        // `setCustomModelData` runs only when the version number is 1140 or higher. A missing path
        // yields model data 0.
        if (MinecraftVersion.getVersionNumber() >= 1140) {
            meta.setCustomModelData(YamlFile.CONFIG.getInt(STRINGS[3], 0));
        }
        List<String> lore = new ArrayList<>();
        for (String line : YamlFile.CONFIG.getStringList(STRINGS[6])) {
            lore.add(ColorUtils.format(line));
            if (effects == null) {
                return stack;
            }
            if (effects == null) {
                break;
            }
        }
        // The glow is Sharpness level 1, added with the level restriction ignored, and its tooltip
        // is hidden.
        if (YamlFile.CONFIG.getBoolean(STRINGS[5])) {
            meta.addEnchant(Enchantment.DAMAGE_ALL, 1, true);
            meta.addItemFlags(new ItemFlag[]{ItemFlag.HIDE_ENCHANTS});
        }
        meta.setLore(lore);
        // Every ItemFlag is added here, whichever way the branch above went.
        meta.addItemFlags(ItemFlag.values());
        stack.setItemMeta(meta);
        // Callers must use the returned stack, since the tag is applied by `NBTapi` rather than to
        // `stack` in place.
        return NBTapi.addNBTTag(STRINGS[1], STRINGS[2], stack);
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            // A segment of one char gets an extra XOR with 13 before `decode`.
            chars[0] ^= 13;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        int length = chars.length;
        int index = 0;
        while (index < length) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 41;
                    break;
                case 1:
                    mask = 125;
                    break;
                case 2:
                    mask = 53;
                    break;
                case 3:
                    mask = 1;
                    break;
                case 4:
                    mask = 85;
                    break;
                case 5:
                    mask = 52;
                    break;
                default:
                    mask = 13;
                    break;
            }
            // Each char is XORed with `key ^ mask`, and the mask cycles over seven positions. For
            // example, at index 8, 8 % 7 = 1 gives mask 125, and with key 74 the char is XORed
            // with 55.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            ++index;
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
