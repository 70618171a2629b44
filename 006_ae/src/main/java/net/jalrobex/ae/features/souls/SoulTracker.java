package net.jalrobex.ae.features.souls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

    public static ItemStack make() {
        String s = SoulsAPI.getActiveKey();
        ItemStack item = AManager.matchMaterial(
            YamlFile.CONFIG.getString(SoulTracker.strings[5], SoulTracker.strings[9]),
                                                1, (byte) YamlFile.CONFIG.getInt(SoulTracker.strings[2], 0));
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(
            YamlFile.CONFIG.getString(SoulTracker.strings[8], SoulTracker.strings[4]));
        if (MinecraftVersion.getVersionNumber() >= 1140) {
            meta.setCustomModelData(YamlFile.CONFIG.getInt(SoulTracker.strings[11], 0));
        }
 
        List<String> lore = new ArrayList<>();
        for (String s2 : YamlFile.CONFIG.getStringList(SoulTracker.strings[0], Arrays.asList(SoulTracker.strings[10], SoulTracker.strings[6]))) {
            lore.add(ColorUtils.format(s2));
            if (s == null) continue;
            return item;
        }
        if (YamlFile.CONFIG.getBoolean(SoulTracker.strings[7], false)) {
            meta.addEnchant(Enchantment.DAMAGE_ALL, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        }
        meta.setLore(lore);
        item.setItemMeta(meta);
        item = NBTapi.addNBTTag(SoulTracker.strings[3], SoulTracker.strings[1], item);
        return item;
    }
    
    private static char[] decodeChars(String input) {
        char[] inputChars = input.toCharArray();

        if (inputChars.length < 2) {
            inputChars[0] ^= 0x7c;
        }

        return inputChars;
    }

    private static String decryptString(int key, char[] inputChars) {
        char[] decryptedChars = inputChars;
        int decryptedCharsLength = decryptedChars.length;

        for (int k = 0; decryptedCharsLength > k; ++k) {
            char decryptedChar = decryptedChars[k];
            int mask;
            switch (k % 7) {
                case 0: {
                    mask = 94;
                    break;
                }
                case 1: {
                    mask = 25;
                    break;
                }
                case 2: {
                    mask = 87;
                    break;
                }
                case 3: {
                    mask = 73;
                    break;
                }
                case 4: {
                    mask = 50;
                    break;
                }
                case 5: {
                    mask = 117;
                    break;
                }
                default: {
                    mask = 124;
                    break;
                }
            }

            decryptedChars[k] = (char)(decryptedChar ^ (key ^ mask));
        }

        return new String(decryptedChars).intern();
    }
    
    private static final String[] strings;
    // Decodes the obfuscated string table.
    static {
        String[] s2 = new String[12];
        int s3 = 0;
        String encryptedString = "";
        int encryptedStringLength = encryptedString.length();
        char keyLength = '\u000f';
        int decryptedCharKey = -1;

        chunks:
        while (true) {
            int key = 113;
            ++decryptedCharKey;
            String currentChunk = encryptedString.substring(
                decryptedCharKey,
                decryptedCharKey + keyLength
            );
            int stage = -1;
            while (true) {
                String decryptedString = decryptString(key, decodeChars(currentChunk));
                switch (stage) {
                    case 0:
                        s2[s3++] = decryptedString;
                        if ((decryptedCharKey += keyLength) < encryptedStringLength) {
                            keyLength = encryptedString.charAt(decryptedCharKey);
                            break;
                        }
                        break chunks;
                    default:
                        s2[s3++] = decryptedString;
                        if ((decryptedCharKey += keyLength) < encryptedStringLength) {
                            keyLength = encryptedString.charAt(decryptedCharKey);
                            continue chunks;
                        }
                        encryptedString = "";
                        encryptedStringLength = "".length();
                        keyLength = '$';
                        decryptedCharKey = -1;
                        break;
                }
                key = 66;
                ++decryptedCharKey;
                currentChunk = encryptedString.substring(
                    decryptedCharKey,
                    decryptedCharKey + keyLength
                );
                stage = 0;
            }
        }
        strings = s2;
    }
}
