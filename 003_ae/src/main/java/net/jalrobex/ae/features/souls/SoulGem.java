/*
 * Builds soul gem items from plugin configuration. The constructor reads a name, material and lore
 * template into static fields. getGem writes a soul count into copies of the name and lore, then
 * builds one item whose data tag stores that count. DECODED_STRINGS, filled once by the static
 * initializer, supplies the config paths, defaults, placeholder and tag key. A SoulGem must be
 * constructed before getGem is called, since NAME, TYPE and LORE stay null until then.
 */
package net.jalrobex.ae.features.souls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Material;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class SoulGem {
    /**
     * These fields are static and shared by all callers, and each new SoulGem overwrites them with
     * current config values.
     */
    private static String NAME;
    private static Material TYPE;
    private static List<String> LORE;
    private static final String[] DECODED_STRINGS;

    // Decodes the packed string table: each segment is prefixed by its length, two blocks with different keys
    static {
        String[] decoded = new String[11];
        int index = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        // Length of the first segment. After each segment, the char that follows gives the next
        // length, and position++ steps past it.
        char segmentLength = '\u001f';
        int position = -1;
        outer:
        while (true) {
            int key = 70;
            position++;
            String segment = encoded.substring(position, position + segmentLength);
            int stage = -1;
            while (true) {
                String value = decodeString(key, prepareChars(segment));
                // Stage -1 handles the first block under key 70. Once that block runs out, the
                // second block is decoded under key 51 as stage 0, and DECODED_STRINGS is assigned
                // only when it is also exhausted.
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += segmentLength) < encodedLength) {
                            segmentLength = encoded.charAt(position);
                            break;
                        }
                        DECODED_STRINGS = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((position += segmentLength) < encodedLength) {
                            segmentLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = ""
                                .length();
                        segmentLength = '\u0010';
                        position = -1;
                        break;
                }
                key = 51;
                position++;
                segment = encoded.substring(position, position + segmentLength);
                stage = 0;
            }
        }
    }

    public SoulGem() {
        SoulGem.NAME = YamlFile.CONFIG.getString(DECODED_STRINGS[2], DECODED_STRINGS[5]);
        // DECODED_STRINGS.length - 1 is index 10, the last slot of the 11-element table, and only
        // the material of the matched stack is kept.
        SoulGem.TYPE = AManager.matchMaterial(YamlFile.CONFIG.getString(DECODED_STRINGS[DECODED_STRINGS.length - 1], DECODED_STRINGS[7]), 0, 1).getType();
        SoulGem.LORE = YamlFile.CONFIG.getStringList(DECODED_STRINGS[6], Collections.singletonList(DECODED_STRINGS[1]));
    }

    private static List<String> replaceLore(final Integer soulAmount) {
        // Works on a copy so the shared LORE template keeps its placeholder for later calls.
        List<String> lore = new ArrayList<>(SoulGem.LORE);
        int[] cache = SoulsAPI.getSoulsCache();
        int i = 0;
        while (i < SoulGem.LORE.size()) {
            if (cache != null) {
                return lore;
            }
            String line = lore.get(i);
            // String.replace swaps every occurrence, so a line holding the placeholder twice shows
            // the count twice, and lines without it stay unchanged.
            if (line.contains(DECODED_STRINGS[4])) lore.set(i, line.replace(DECODED_STRINGS[4], soulAmount.toString()));
            ++i;
            if (cache != null) {
                break;
            }
        }
        return lore;
    }

    @NotNull
    private static String replaceName(@NotNull final Integer soulAmount) {
        return SoulGem.NAME.replace(DECODED_STRINGS[4], soulAmount.toString());
    }

    @NotNull
    public static ItemStack getGem(final Integer soulAmount) {
        // The config value at DECODED_STRINGS[9] is cast to byte, so 300 would wrap to 44. The
        // count is also stored as a string tag under DECODED_STRINGS[3].
        return new ItemBuilder(SoulGem.TYPE, 1, (byte)YamlFile.CONFIG.getInt(DECODED_STRINGS[9], 0)).setName(replaceName(soulAmount)).setLore(replaceLore(soulAmount)).setCustomModelData(YamlFile.CONFIG.getInt(DECODED_STRINGS[0], 0)).addNBTTag(DECODED_STRINGS[3], soulAmount + "").setGlowing(YamlFile.CONFIG.getBoolean(DECODED_STRINGS[8], false)).addItemFlag(ItemFlag.HIDE_ENCHANTS).toItemStack();
    }

    // Single-character strings get an extra mask on their only character
    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6b;
        }
        return chars;
    }

    // XORs each character with the key and a rotating seven-value mask
    private static String decodeString(final int key, final char[] value) {
        final int valueLength = value.length;
        int j = 0;
        while (valueLength > j) {
            // The mask repeats every seven characters, so index 8 uses the same value as index 1.
            value[j] ^= (char)(key ^ ((j % 7 != 0) ? ((j % 7 == 1) ? 41 : ((j % 7 == 2) ? 93 : ((j % 7 == 3) ? 66 : ((j % 7 == 4) ? 71 : ((j % 7 == 5) ? 84 : 107))))) : 110));
            ++j;
        }
        return new String(value).intern();
    }
}
