package net.jalrobex.ae.items;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.enchanthandler.enchantments.books.RandomChances;
import net.jalrobex.ae.features.groups.GroupsFile;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;

import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;

public class OtherItems {
    private static final String[] STRINGS;

    // Builds the encoded string table from two length-prefixed data blocks
    static {
        String[] strings = new String[20];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0017';
        int index = -1;
        int key = 96;
        boolean secondPart = false;
        while (true) {
            index++;
            strings[count++] = decode(key, toChars(data.substring(index, index + partLength)));
            if ((index += partLength) < dataLength) {
                partLength = data.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '\u0007';
            index = -1;
            key = 64;
            secondPart = true;
        }
        STRINGS = strings;
    }

    public static ItemStack BlackScroll(int chance) {
        int _chance = 0;
        String[] flags = AEItem.getFlags();
        List<String> lore = new ArrayList<>();
        for (String s : YamlFile.CONFIG.getStringList(STRINGS[19])) {
            if (YamlFile.CONFIG.getBoolean(STRINGS[15], false) && chance == 0) {
                chance = RandomChances.generate()[0];
                if (flags != null && chance == 0) {
                    chance = YamlFile.CONFIG.getInt(STRINGS[13]);
                }
            } else if (chance == 0) {
                chance =
                                            YamlFile.CONFIG.getInt(STRINGS[13]);
            }
            _chance = chance;
            lore.add(ColorUtils.format(s.replace(STRINGS[6], chance + "").replace(STRINGS[1], 100 - chance
                                    + "")));
            if (flags != null) {
                break;
            }
        }
        ItemStack item = new ItemBuilder(AManager.matchMaterial(YamlFile.CONFIG
                .getString(STRINGS[11]), 1, (byte) YamlFile.CONFIG.getInt(STRINGS[7])))
                .setName(YamlFile.CONFIG.getString(STRINGS[0])).setLore(lore)
                .setCustomModelData(YamlFile.CONFIG.getInt(STRINGS[2], 0))
                .addNBTTag(STRINGS[12], STRINGS[14])
                .addNBTTag(STRINGS[18], _chance + "").setGlowing(YamlFile.CONFIG.getBoolean(STRINGS[17], false))
                .setItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_POTION_EFFECTS, ItemFlag.HIDE_ENCHANTS)
                .toItemStack();
        if (AdvancedEffect.getFlags() == null) {
            AEItem.setFlags(new String[2]);
        }
        return item;
    }

    public static ItemStack RandomizationScroll(AdvancedGroup group) {
        String[] flags = AEItem.getFlags();
        List<String> lore = new ArrayList<>();
        for (String s : YamlFile.CONFIG.getStringList(STRINGS[10])) {
            lore.add(ColorUtils.format(
                                            GroupsFile.getInstance().replace(s, group)));
            if (flags != null) {
                break;
            }
        }
        return new ItemBuilder(AManager.matchMaterial(YamlFile.CONFIG
                .getString(STRINGS[9]), 1, (byte) YamlFile.CONFIG.getInt(STRINGS[3]))).setName(ColorUtils
                                    .format(GroupsFile.getInstance().replace(YamlFile.CONFIG
                                                        .getString(STRINGS[5])
                                            , group)))
                .setLore(lore).setCustomModelData(YamlFile.CONFIG.getInt(STRINGS[4], 0))
                .addNBTTag(STRINGS[12], STRINGS[14])
                .addNBTTag(STRINGS[8], group.getName())
                .setItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_POTION_EFFECTS, ItemFlag.HIDE_ENCHANTS)
                .setGlowing(YamlFile
                        .CONFIG.getBoolean(STRINGS[16], false)).toItemStack();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x49;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 34;
                    break;
                case 2:
                    mask = 63;
                    break;
                case 3:
                    mask = 61;
                    break;
                case 4:
                    mask = 88;
                    break;
                case 5:
                    mask = 19;
                    break;
                default:
                    mask = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
