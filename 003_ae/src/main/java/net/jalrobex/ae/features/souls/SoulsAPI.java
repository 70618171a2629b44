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

    private static int[] soulsCache;
    public static void setSoulsCache(int[] cache) {
        soulsCache = cache;
    }

    public static int[] getSoulsCache() {
        return soulsCache;
    }

    private static final String[] keys;
    // Decodes the encoded key strings in two passes with different keys
    static {
        String[] decoded = new String[6];
        int index = 0;
        String data = "";
        int length = "".length();
        setSoulsCache(null);
        char chunkLength = '\n';
        int pos = -1;
        outer:
        while (true) {
            int key = 101;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, prepare(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        keys = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        length = "".length();
                        chunkLength = '\u0007';
                        pos = -1;
                        break;
                }
                key = 28;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    public static boolean isSoulsEnabled() {
        return YamlFile.CONFIG.getBoolean(keys[3], true);
    }

    @NotNull
    public static ItemStack enableSouls(ItemStack stack) {
        stack = NBTapi.addNBTTag(keys[5], 0, stack);
        stack = NBTapi.addNBTTag(keys[1], 0, stack);
        List<String> lore = null;
        if (stack.hasItemMeta()) {
            lore = stack.getItemMeta().hasLore() ? stack.getItemMeta().getLore() : new ArrayList<>();
        }

        lore.add(YamlFile.CONFIG.getString(keys[0], keys[2]).replace(keys[4], "0"));
        ItemMeta meta = stack.getItemMeta();
        meta.setLore(lore);
        stack.setItemMeta(meta);
        return stack;
    }

    public static int getSoulsOnItem(ItemStack item) {
        try {
            return NBTapi.getInt(keys[1], item);
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isEnabled(ItemStack item) {
        return NBTapi.contains(keys[5], item);
    }


    @NotNull
    public static ItemStack useSouls(ItemStack item, int soulsUsed) {
        int[] cache = SoulsAPI.getSoulsCache();
        ItemStack returnItem = NBTapi.addNBTTag(keys[1], getSoulsOnItem(item) - soulsUsed, item);
        ItemMeta meta = returnItem.getItemMeta();
        List<String> lore = meta.getLore();
        String stripped = ChatColor.stripColor(YamlFile.CONFIG.getString(keys[0], keys[2])
                .replace(keys[4], getSoulsOnItem(returnItem) + soulsUsed + ""));
        lore = AManager.replaceInList(lore, stripped, YamlFile.CONFIG.getString(keys[0], keys[2])
                .replace(keys[4], getSoulsOnItem(returnItem) + ""));
        meta.setLore(lore);
        returnItem.setItemMeta(meta);
        if (AdvancedEffect.getEffectCache() == null) {
            SoulsAPI.setSoulsCache(new int[5]);
        }

        return returnItem;
    }

    public static ItemStack addSouls(ItemStack item, int souls) {
        ItemStack returnItem = NBTapi.addNBTTag(keys[1], getSoulsOnItem(item) + souls, item);
        ItemMeta meta = returnItem.getItemMeta();
        if (meta != null && meta.hasLore()) {
            List<String> lore = meta.getLore();
            String stripped = ChatColor.stripColor(YamlFile.CONFIG.getString(keys[0], keys[2])
                    .replace(keys[4], getSoulsOnItem(returnItem) - souls + ""));
            lore = AManager.replaceInList(lore, stripped, YamlFile.CONFIG.getString(keys[0], keys[2])
                    .replace(keys[4], getSoulsOnItem(returnItem) + ""));
            meta.setLore(lore);
        } else {
            return item;
        }
        returnItem.setItemMeta(meta);
        return returnItem;
    }

    public static ItemStack setSouls(ItemStack item, int souls) {
        ItemStack returnItem = NBTapi.addNBTTag(keys[1], souls, item);
        ItemMeta meta = returnItem.getItemMeta();
        if (meta != null && meta.hasLore()) {
            List<String> lore = meta.getLore();
            String stripped = ChatColor.stripColor(YamlFile.CONFIG.getString(keys[0], keys[2])
                    .replace(keys[4], getSoulsOnItem(item) + ""));
            lore = AManager.replaceInList(lore, stripped, YamlFile.CONFIG.getString(keys[0], keys[2])
                    .replace(keys[4], getSoulsOnItem(returnItem) + ""));
            meta.setLore(lore);
        } else {
            return item;
        }
        returnItem.setItemMeta(meta);
        return returnItem;
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 4;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 15;
                    break;
                case 1:
                    mask = 127;
                    break;
                case 2:
                    mask = 70;
                    break;
                case 3:
                    mask = 52;
                    break;
                case 4:
                    mask = 101;
                    break;
                case 5:
                    mask = 62;
                    break;
                default:
                    mask = 4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
