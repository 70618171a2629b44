package net.jalrobex.ae.features.souls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.configs.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;
import net.jalrobex.ae.utils.nbt.backend.utils.MinecraftVersion;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SoulTracker {
    private final static String[] lookupStrings;

    // Decodes the obfuscated string constants from two encoded blobs.
    static {
        String[] decoded = new String[12];
        int count = 0;
        String blob = "";
        int length = "".length();
        char chunkLength = '\u000f';
        int index = -1;
        int key = 9;
        boolean secondBlob = false;
        while (true) {
            index++;
            decoded[count++] = decode(key, unmask(blob.substring(index, index + chunkLength)));
            if ((index += chunkLength) < length) {
                chunkLength = blob.charAt(index);
                continue;
            }
            if (secondBlob) {
                break;
            }
            blob = "";
            length = "".length();
            chunkLength = '\u0004';
            index = -1;
            key = 16;
            secondBlob = true;
        }
        lookupStrings = decoded;
    }

    public static ItemStack make() {
        ItemStack item = AManager.matchMaterial(YamlFile.CONFIG.getString(lookupStrings[0],lookupStrings[6]), 1, (byte) YamlFile.CONFIG.getInt(lookupStrings[11], 0));

        boolean active = SoulsAPI.getActive();

        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(YamlFile.CONFIG.getString(lookupStrings[5],lookupStrings[1]));

        if(MinecraftVersion.getVersionNumber() >= 1140)
            meta.setCustomModelData(YamlFile.CONFIG.getInt(lookupStrings[4],0));

        List<String> lore = new ArrayList<>();
        for (String str : YamlFile.CONFIG.getStringList(lookupStrings[3],Arrays.asList(lookupStrings[8],lookupStrings[7]))) {
            lore.add(ColorUtils.format(str));
            if (!active) return item;
        }

        if (YamlFile.CONFIG.getBoolean(lookupStrings[9], false)) {
            meta.addEnchant(Enchantment.DAMAGE_ALL, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        }
        meta.setLore(lore);
        item.setItemMeta(meta);

        item = NBTapi.addNBTTag(lookupStrings[2], lookupStrings[10], item);
        return item;
    }

    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x26;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 37;
                    break;
                case 1:
                    mask = 35;
                    break;
                case 2:
                    mask = 51;
                    break;
                case 3:
                    mask = 90;
                    break;
                case 4:
                    mask = 80;
                    break;
                case 5:
                    mask = 29;
                    break;
                default:
                    mask = 38;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
