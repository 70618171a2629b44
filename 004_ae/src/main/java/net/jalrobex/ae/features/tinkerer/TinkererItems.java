package net.jalrobex.ae.features.tinkerer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.features.groups.GroupsFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.configs.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;
import net.jalrobex.ae.utils.nbt.backend.utils.MinecraftVersion;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class TinkererItems {
    public static ItemStack output(Player player, ItemStack itemStack) {
        int amount = TinkererFormula.getAmountForItem(itemStack);

        return getOutputItem(player, amount);
    }

    public static ItemStack getOutputItem(Player player, int amount) {
        int counterValue = TinkererItems.getCounter();
        String type = strings[29] + (YamlFile.TINKERER.getString(strings[24]).equalsIgnoreCase(strings[1]) ? strings[1] : strings[3]);

        String formattedAmount = AManager.formatNumber(amount);
        ItemStack itemStack = AManager.matchMaterial(YamlFile.TINKERER.getString(type + strings[13])
                , 1
                , (byte) YamlFile.TINKERER.getInt(type + strings[7]));

        ItemMeta im = itemStack.getItemMeta();

        if (im == null) {
            return itemStack;
        }
        im.setDisplayName(ColorUtils.format(YamlFile.TINKERER.getString(type + strings[30])
                .replace(strings[5], formattedAmount + "")
                .replace(strings[11], player.getDisplayName())));
        if (MinecraftVersion.getVersionNumber() >= 1140)
            im.setCustomModelData(YamlFile.TINKERER.getInt(type + strings[33], 0));

        List<String> secLore = new ArrayList<>();
        for (String s : YamlFile.TINKERER.getStringList(type + strings[32])) {
            secLore.add(ColorUtils.format(s
                    .replace(strings[5], formattedAmount + "")
                    .replace(strings[11], player.getDisplayName())));
            if (counterValue != 0) return itemStack;
            if (counterValue != 0) break;
        }
        im.setLore(secLore);

        itemStack.setItemMeta(im);

        itemStack = NBTapi.addNBTTag(strings[8], amount + "", itemStack);

        return itemStack;

    }


    public static ItemStack mysteryDust() {
        ItemStack itemStack = AManager.matchMaterial(YamlFile.CONFIG.getString(strings[18])
                , 1
                , (byte) YamlFile.CONFIG.getInt(strings[27]));

        int bonus = TinkererItems.getBonus();
        ItemMeta im = itemStack.getItemMeta();
        im.setDisplayName(YamlFile.CONFIG.getString(strings[16]));

        im.addItemFlags(new ItemFlag[]{ItemFlag.HIDE_ATTRIBUTES});
        im.addItemFlags(new ItemFlag[]{ItemFlag.HIDE_POTION_EFFECTS});

        if (MinecraftVersion.getVersionNumber() >= 1140)
            im.setCustomModelData(YamlFile.CONFIG.getInt(strings[31], 0));

        List<String> secLore = new ArrayList<>();
        for (String s : YamlFile.CONFIG.getStringList(strings[0])) {
            secLore.add(ColorUtils.format(s));
            if (bonus == 0)
                return itemStack;
            if (bonus == 0)
                break;
        }
        im.setLore(secLore);

        itemStack.setItemMeta(im);
        return itemStack;
    }

    public static ItemStack secretDust(AdvancedGroup advancedGroup) {
        int counterValue = TinkererItems.getCounter();

        ConfigurationSection configSection = GroupsFile.getInstance().contains(strings[12] + advancedGroup.getName() + strings[22]) ? GroupsFile.getInstance().getConfigSection(strings[12] + advancedGroup.getName() + strings[22]) : YamlFile.CONFIG.getConfigSection(strings[26]);

        ItemStack newItem = AManager.matchMaterial(configSection.getString(strings[17])
                , 1
                , (byte) configSection.getInt(strings[14]));
        ItemMeta im = newItem.getItemMeta();


        im.setDisplayName(ColorUtils.format(GroupsFile.getInstance().replace(configSection.getString(strings[10]), advancedGroup)));

        im.addItemFlags(new ItemFlag[]{ItemFlag.HIDE_ATTRIBUTES});
        im.addItemFlags(new ItemFlag[]{ItemFlag.HIDE_POTION_EFFECTS});

        if (MinecraftVersion.getVersionNumber() >= 1140)
            im.setCustomModelData(configSection.getInt(strings[28], 0));


        List<String> lore = new ArrayList<>();
        Iterator<String> iterator = configSection.getStringList(strings[9]).iterator();
        while (true) {
            if (iterator.hasNext()) {
                String s = iterator.next();
                lore.add(ColorUtils.format(GroupsFile.getInstance().replace(s, advancedGroup)));
                if (counterValue != 0)
                    break;
                if (counterValue == 0)
                    continue;
            }

            im.setLore(lore);


            newItem.setItemMeta(im);
            newItem = NBTapi.addNBTTag(strings[25], advancedGroup.getName(), newItem);
            newItem = NBTapi.addNBTTag(strings[21], advancedGroup.getName(), newItem);
            break;
        }

        if (Core.getState() != null) {
            setCounter(++counterValue);
        }

        return newItem;
    }

    public static ItemStack magicDust(AdvancedGroup advancedGroup) {
        int magicDustChance = advancedGroup.getMagicDustChance();

        ItemStack newItem = AManager.matchMaterial(YamlFile.CONFIG.getString(strings[20])
                , 1
                , (byte) YamlFile.CONFIG.getInt(strings[19]));


        ItemMeta im = newItem.getItemMeta();
        im.setDisplayName(ColorUtils.format(GroupsFile.getInstance().replace(YamlFile.CONFIG.getString(strings[15]), advancedGroup)));

        int counterValue = TinkererItems.getCounter();
        im.addItemFlags(new ItemFlag[]{ItemFlag.HIDE_ATTRIBUTES});
        im.addItemFlags(new ItemFlag[]{ItemFlag.HIDE_POTION_EFFECTS});

        if (MinecraftVersion.getVersionNumber() >= 1140)
            im.setCustomModelData(YamlFile.CONFIG.getInt(strings[4], 0));

        List<String> secLore = new ArrayList<>();
        for (String s : YamlFile.CONFIG.getStringList(strings[6])) {
            secLore.add(ColorUtils.format(GroupsFile.getInstance().replace(s, advancedGroup)
                    .replace(strings[2], magicDustChance + "")));
            if (counterValue != 0)
                return newItem;
            if (counterValue != 0)
                break;
        }
        im.setLore(secLore);


        newItem.setItemMeta(im);
        newItem = NBTapi.addNBTTag(strings[25], advancedGroup.getName(), newItem);
        newItem = NBTapi.addNBTTag(strings[23], magicDustChance + "", newItem);

        return newItem;
    }
    public static ItemStack magicDustNonRandom(AdvancedGroup advancedGroup,Integer integer) {
        int chance = integer;
        int counterValue = TinkererItems.getCounter();

        ItemStack newItem = AManager.matchMaterial(YamlFile.CONFIG.getString(strings[20])
                , 1
                , (byte) YamlFile.CONFIG.getInt(strings[19]));


        ItemMeta im = newItem.getItemMeta();
        im.setDisplayName(ColorUtils.format(GroupsFile.getInstance().replace(YamlFile.CONFIG.getString(strings[15]), advancedGroup)));

        im.addItemFlags(new ItemFlag[]{ItemFlag.HIDE_ATTRIBUTES});
        im.addItemFlags(new ItemFlag[]{ItemFlag.HIDE_POTION_EFFECTS});

        if (MinecraftVersion.getVersionNumber() >= 1140)
            im.setCustomModelData(YamlFile.CONFIG.getInt(strings[4], 0));

        List<String> secLore = new ArrayList<>();
        for (String s : YamlFile.CONFIG.getStringList(strings[6])) {
            secLore.add(ColorUtils.format(GroupsFile.getInstance().replace(s, advancedGroup)
                    .replace(strings[2], chance + "")));
            if (counterValue != 0)
                return newItem;
            if (counterValue != 0)
                break;
        }
        im.setLore(secLore);


        newItem.setItemMeta(im);
        newItem = NBTapi.addNBTTag(strings[25], advancedGroup.getName(), newItem);
        newItem = NBTapi.addNBTTag(strings[23], chance + "", newItem);

        return newItem;
    }

    private static final String[] strings;
    private static int counter;

    public static void setCounter(int counter) {
        TinkererItems.counter = counter;
    }

    public static int getCounter() {
        return counter;
    }



    public static int getBonus() {
        if (TinkererItems.getCounter() == 0) {
            return 5;
        }
        return 0;
    }


    private static char[] prepareChars(String str) {
        char[] strArr = str.toCharArray();
        if(strArr.length < 2) {
            strArr[0] ^= 4;
        }
        return strArr;
    }
    private static String decodeString(int key, char[] strArr) {
        for(int i = 0,len = strArr.length; len > i; i++) {
            strArr[i] = (char) (strArr[i] ^ (key ^ switch(i % 7) {
                case 1 -> 8;
                case 2 -> 87;
                case 3 -> 56;
                case 4 -> 47;
                case 5 -> 3;
                case 6 -> 4;
                default -> 78;
            }));
        }
        return new String(strArr).intern();
    }

    // Decodes the string table in length-prefixed chunks
    static {
        String[] table = new String[34];
        int index = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0017';
        int position = -1;
        setCounter(0);

        decoding:
        while(true) {
            int key = 25;
            String chunk = encoded.substring(++position, position + chunkLength);
            int state = -1;
            while(true) {
                String decoded = decodeString(key, prepareChars(chunk));
                switch(state) {
                    case 0: {
                        table[index++] = decoded;
                        position += chunkLength;
                        if (position >= length) {
                            break decoding;
                        }
                        chunkLength = encoded.charAt(position);
                        break;
                    }
                    default: {
                        table[index++] = decoded;
                        position += chunkLength;
                        if (position < length) {
                            chunkLength = encoded.charAt(position);
                            continue decoding;
                        }
                        encoded = "";
                        length = encoded.length();
                        chunkLength = '\u0005';
                        position = -1;
                        break;
                    }
                }
                key = 21;
                chunk = encoded.substring(++position, position + chunkLength);
                state = 0;
            }
        }
        strings = table;
    }
}
