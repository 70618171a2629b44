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
    private static final String[] decodedStrings;

    // Decodes the class's string constants chunk by chunk.
    static {
        String[] strings = new String[7];
        int index = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0004';
        int position = -1;
        outer:
        while (true) {
            int key = 13;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String decoded = xorDecrypt(key, decrypt(chunk));
                switch (stage) {
                    case 0:
                        strings[index++] = decoded;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        decodedStrings = strings;
                        break outer;
                    default:
                        strings[index++] = decoded;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = ""
                                .length();
                        chunkLength = '\t';
                        position = -1;
                        break;
                }
                key = 127;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    public static ItemStack make() {
        String[] guard = AEItem.getGuardStrings();
        ItemStack item = AManager.matchMaterial(
                YamlFile.CONFIG.getString(decodedStrings[1]),
                1,
                (byte) YamlFile.CONFIG.getInt(decodedStrings[4])
        );
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(Core.getWhiteScrollName());
        if (MinecraftVersion.getVersionNumber() >= 1140)
            meta.setCustomModelData(YamlFile.CONFIG.getInt(decodedStrings[6], 0));

        List<String> lore = new ArrayList<>();
        for (String s : YamlFile.CONFIG.getStringList(decodedStrings[2])) {
            lore.add(ColorUtils.format(s));
            if (guard == null) {
                return item;
            }
            if (guard == null) {
                break;
            }
        }

        if (YamlFile.CONFIG.getBoolean(decodedStrings[3])) {
            meta.addEnchant(Enchantment.DAMAGE_ALL, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        }
        meta.setLore(lore);
        item.setItemMeta(meta);

        item = NBTapi.addNBTTag(
                decodedStrings[5],
                decodedStrings[0],
                item
        );
        return item;
    }

    private static char[] decrypt(String chunk) {
        char[] chars = chunk.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 7;
        return chars;
    }

    private static String xorDecrypt(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int salt;
            switch (i % 7) {
                case 0:
                    salt = 82;
                    break;
                case 1:
                    salt = 15;
                    break;
                case 2:
                    salt = 35;
                    break;
                case 3:
                    salt = 31;
                    break;
                case 4:
                    salt = 17;
                    break;
                case 5:
                    salt = 84;
                    break;
                default:
                    salt = 7;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ salt));
        }
        return new String(chars).intern();
    }
}
