package net.jalrobex.ae.features.souls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

public class SoulTracker {
    private static final String[] DECODED_STRINGS;

    // Decodes the packed string table: each segment is prefixed by its length, two blocks with different keys
    static {
        String[] decoded = new String[12];
        int index = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char segmentLength = '\u000f';
        int position = -1;
        outer:
        while (true) {
            int key = 53;
            position++;
            String segment = encoded.substring(position, position + segmentLength);
            int stage = -1;
            while (true) {
                String value = decodeString(key, prepareChars(segment));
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
                        encodedLength = "".length();
                        segmentLength = '\r';
                        position = -1;
                        break;
                }
                key = 73;
                position++;
                segment = encoded.substring(position, position + segmentLength);
                stage = 0;
            }
        }
    }

    public static ItemStack make() {
        ItemStack stack = AManager.matchMaterial(YamlFile.CONFIG.getString(DECODED_STRINGS[2], DECODED_STRINGS[11]), 1,
                (byte) YamlFile.CONFIG.getInt(DECODED_STRINGS[10], 0));
       int[] cache = SoulsAPI.getSoulsCache();
        ItemMeta meta = stack.getItemMeta();

        int[] auxCache = cache;
        meta.setDisplayName(YamlFile.CONFIG.getString(DECODED_STRINGS[5], DECODED_STRINGS[8]));
        if (MinecraftVersion.getVersionNumber() >= 1140) {
            meta.setCustomModelData(YamlFile.CONFIG.getInt(DECODED_STRINGS[6], 0));
        }
        List<String> lore = new ArrayList<>();
        for (String line : YamlFile.CONFIG.getStringList(DECODED_STRINGS[0], Arrays.asList(DECODED_STRINGS[4], DECODED_STRINGS[9]))) {
            lore.add(ColorUtils.format(line));
             if (auxCache != null) {
                return stack;
            }
            if (auxCache!= null) {
                AdvancedEffect.setCache(new String[5]);
                break;
            }
        }
        if (YamlFile.CONFIG.getBoolean(DECODED_STRINGS[7], false)) {
            meta.addEnchant(Enchantment.DAMAGE_ALL, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        }

        meta.setLore(lore);
        stack.setItemMeta(meta);
        stack = NBTapi.addNBTTag(DECODED_STRINGS[1], DECODED_STRINGS[3], stack);


        return stack;
    }

    // Single-character strings get an extra mask on their only character
    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x45;
        }
        return chars;
    }

    // XORs each character with the key and a rotating seven-value mask
    private static String decodeString(final int key, final char[] value) {
        final int valueLength = value.length;
        int j = 0;
        while (valueLength > j) {
            value[j] ^= (char)(key ^ ((j % 7 == 0) ? 93 : ((j % 7 == 1) ? 97 : ((j % 7 == 2) ? 104 : ((j % 7 == 3) ? 51 : ((j % 7 == 4) ? 80 : ((j % 7 == 5) ? 125 : 69)))))));
            ++j;
        }
        return new String(value).intern();
    }
}
