/*
 * Builds the configured scroll item stack, using a table of seven strings built once at class load
 * by prepareChars and decodeChars. make() takes every config key and NBT tag string it needs from
 * that table. It reads material, data value, model data, lore and a glow toggle from
 * YamlFile.CONFIG and applies the name from Core. It then returns the stack with an NBT tag added
 * through NBTapi.
 */
package net.jalrobex.ae.items;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.Core;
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
     * Seven entries, filled in load order by the static block; make() reads them by fixed index,
     * so that order must hold.
     */
    private static final String[] encodedStrings;

    // Builds the string table from chunked, xor-encoded data.
    static {
        String[] decoded = new String[7];
        int index = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u001e';
        int offset = -1;
        // Each chunk is preceded by one char giving its length. The first segment's chunks are
        // decoded with key 101, then the loop moves to a second segment whose chunks use key 104.
        // The table is published only after that segment's last chunk.
        outer: while (true) {
            int key = 101;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeChars(key, prepareChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        // The char right after a chunk holds the next chunk's length, so offset
                        // now points at it and the increment before the next substring skips past
                        // it.
                        if ((offset += chunkLength) < dataLength) {
                            chunkLength = data.charAt(offset);
                            break;
                        }
                        encodedStrings = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((offset += chunkLength) < dataLength) {
                            chunkLength = data.charAt(offset);
                            continue outer;
                        }
                        // First segment exhausted: reset offset and length for the second segment,
                        // which the inner loop reads with stage 0.
                        data = "";
                        dataLength = ""
                                .length();
                        chunkLength = '\u001c';
                        offset = -1;
                        break;
                }
                key = 104;
                offset++;
                chunk = data.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
    }

    public static ItemStack make() {
        String str = YamlFile.CONFIG.getString(encodedStrings[6]);
		String str2 = encodedStrings[1];
		// The configured data value is cast to a byte, so values outside -128..127 wrap.
		ItemStack itemStack = AManager.matchMaterial(str, 1, (byte) YamlFile.CONFIG.getInt(str2));
        String[] branchMarkers = AEItem.getBranchMarkers();
		ItemMeta itemMeta = itemStack.getItemMeta();
        String[] markers = branchMarkers;
        itemMeta.setDisplayName(Core.getWhiteScrollName());
        // Custom model data is only set when the version number is at least 1140, matching the
        // 1.14 API where setCustomModelData exists.
        if (MinecraftVersion.getVersionNumber() >= 1140) {
			itemMeta.setCustomModelData(YamlFile.CONFIG.getInt(encodedStrings[0], 0));
		}
		List<String> arrayList = new ArrayList<>();
        for (String str3 : YamlFile.CONFIG.getStringList(encodedStrings[4])) {
			arrayList.add(ColorUtils.format(str3));
            if (markers != null) {
				return itemStack;
			}
            if (markers != null) {
				break;
			}
        }
        // The glow option adds a level-1 Sharpness enchant, with level limits ignored, and hides
        // it, so the item shimmers without an enchant line.
        if (YamlFile.CONFIG.getBoolean(encodedStrings[5])) {
			itemMeta.addEnchant(Enchantment.DAMAGE_ALL, 1, true);
			itemMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
		}
		itemMeta.setLore(arrayList);
		// Adding every ItemFlag also covers HIDE_ENCHANTS when the glow option is off.
		itemMeta.addItemFlags(ItemFlag.values());
		itemStack.setItemMeta(itemMeta);
		// The tagged stack comes back from NBTapi, so callers must use this return value rather
		// than the local itemStack.
		return NBTapi.addNBTTag(encodedStrings[3], encodedStrings[2], itemStack);
	}

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        // Only one-char chunks get an extra xor with 6 before decoding; longer chunks pass through
        // unchanged.
        if (chars.length < 2) {
            chars[0] ^= 6;
        }
        return chars;
    }

    private static String decodeChars(int key, char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            // The mask cycles every seven positions and is combined with the key; for key 101 at
            // position 8 the mask is 28, so the char is xored with 101 ^ 28 = 121.
            switch (pos % 7) {
                case 0:
                    mask = 29;
                    break;
                case 1:
                    mask = 28;
                    break;
                case 2:
                    mask = 106;
                    break;
                case 3:
                    mask = 73;
                    break;
                case 4:
                    mask = 55;
                    break;
                case 5:
                    mask = 7;
                    break;
                default:
                    mask = 6;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        // Interning lets equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
