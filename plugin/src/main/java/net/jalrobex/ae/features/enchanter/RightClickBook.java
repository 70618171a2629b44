package net.jalrobex.ae.features.enchanter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.features.groups.GroupsFile;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

public class RightClickBook {
    private static final String[] decodedStrings;

    // Decodes the string table used by this class
    static {
        String[] strings = new String[10];
        int count = 0;
        String encoded = ">9?\u0017\u00101G 9;\u0014I~K#;+Q\u0011oAa61\u0007\u0001x\u0009.?7\u0014IpA:54\u000f)>;\u0017\u0005rP)\"u\u001d\u000bsO?\u0004\"15\u001a\u0004 ?*\u001a\u000e>9?\u0017\u0010_H%33=\u000bsO\u0005*14\u000c\u0001\">9?\u0017\u00101G 9;\u0014I~K#;+Q\u0002u\\)4u\u001d\u000bsOa<=\u0009\u0001p\u0009.?7\u0014#nK9 \n*?*\u001c\u00011C ?/";
        int length = ">9?\u0017\u00101G 9;\u0014I~K#;+Q\u0011oAa61\u0007\u0001x\u0009.?7\u0014IpA:54\u000f)>;\u0017\u0005rP)\"u\u001d\u000bsO?\u0004\"15\u001a\u0004 ?*\u001a\u000e>9?\u0017\u0010_H%33=\u000bsO\u0005*14\u000c\u0001\">9?\u0017\u00101G 9;\u0014I~K#;+Q\u0002u\\)4u\u001d\u000bsOa<=\u0009\u0001p\u0009.?7\u0014#nK9 \n*?*\u001c\u00011C ?/"
                .length();
        char chunkLength = '\u0026';
        int offset = -1;
        outer: while (true) {
            int key = 109;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                String decoded = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        strings[count++] = decoded;
                        if ((offset += chunkLength) < length) {
                            chunkLength = encoded.charAt(offset);
                            break;
                        }
                        decodedStrings = strings;
                        break outer;
                    default:
                        strings[count++] = decoded;
                        if ((offset += chunkLength) < length) {
                            chunkLength = encoded.charAt(offset);
                            continue outer;
                        }
                        encoded = "bup\\N9\u001bbiQ[@<#bmvX";
                        length = "bup\\N9\u001bbiQ[@<#bmvX".length();
                        chunkLength = '\u0012';
                        offset = -1;
                        break;
                }
                key = 38;
                offset++;
                chunk = encoded.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
    }

    public static ItemStack create(AdvancedGroup group) {
        return create(group, 0);
    }

    public static ItemStack create(AdvancedGroup group, int percent) {
        if (!YamlFile.ENCHANTER.getString(decodedStrings[0], decodedStrings[5]).equalsIgnoreCase(decodedStrings[5])) {
            percent = AManager.parseInt(YamlFile.ENCHANTER.getString(decodedStrings[6], decodedStrings[5]));
        }

        ConfigurationSection config = YamlFile.CONFIG.getConfigSection(decodedStrings[1]);
        List<AdvancedEnchantment> enchantments = (group == null ? new ArrayList<>() : AEnchants.getGroupList(group));
        if (enchantments.isEmpty()) return null;
        ItemStack itemStack = enchantments.get(ThreadLocalRandom.current().nextInt(enchantments.size())).getGroup().getItem();
        ItemMeta itemMeta = itemStack.getItemMeta();
        if (config.getBoolean(decodedStrings[8])) {
            itemMeta.addEnchant(Enchantment.DAMAGE_ALL, 1, true);
            itemMeta.addItemFlags(org.bukkit.inventory.ItemFlag.HIDE_ENCHANTS);
        }

        itemMeta.setDisplayName(ColorUtils.format(ColorUtils.format(GroupsFile.getInstance().replace(config.getString(decodedStrings[2]), group))));
        List<String> tmpLore = new ArrayList<>();

        // Lore and meta are only applied when the loop runs to its end
        Iterator<String> iterator = config.getStringList(decodedStrings[3]).iterator();
        while (true) {
            if (iterator.hasNext()) {
                String s = iterator.next();
                tmpLore.add(ColorUtils.format(GroupsFile.getInstance().replace(s, group)));
                continue;
            }
            itemMeta.setLore(tmpLore);
            itemStack.setItemMeta(itemMeta);
            break;
        }

        if (percent != 0) {
            itemStack = NBTapi.addNBTTag(decodedStrings[9], percent+"", itemStack);
        }
        itemStack = NBTapi.addNBTTag(decodedStrings[7], group.getName(), itemStack);
        return itemStack;
    }

    public static boolean isRightClickBook(@NotNull ItemStack itemStack) {
        return NBTapi.contains(decodedStrings[7], itemStack) || NBTapi.contains(decodedStrings[4], itemStack);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x49;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 33;
                    break;
                case 1:
                    mask = 61;
                    break;
                case 2:
                    mask = 53;
                    break;
                case 3:
                    mask = 18;
                    break;
                case 4:
                    mask = 9;
                    break;
                case 5:
                    mask = 113;
                    break;
                default:
                    mask = 73;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
