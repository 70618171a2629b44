package net.jalrobex.ae.features.tinkerer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.features.groups.GroupsFile;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

public class TinkererItems {
    private static String cachedKey;
    private static final String[] strings;

    public static ItemStack output(Player p, ItemStack output) {
        return TinkererItems.getOutputItem(p, TinkererFormula.getAmountForItem(output));
    }

    public static ItemStack getOutputItem(Player p, int amount) {
        String cachedKey = TinkererItems.getCachedKey();
        String s = strings[31] + (YamlFile.TINKERER.getString(strings[4]).equalsIgnoreCase(strings[19]) ? strings[19] : strings[13]);
        String amountFormatted = AManager.formatNumber(amount);
        ItemStack item = AManager.matchMaterial(YamlFile.TINKERER.getString(s + strings[0]), 1, (byte)YamlFile.TINKERER.getInt(s + strings[33]));
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return item;
        }
        meta.setDisplayName(ColorUtils.format(YamlFile.TINKERER.getString(s + strings[14]).replace(strings[32], amountFormatted + "").replace(strings[22], p.getDisplayName())));
        if (MinecraftVersion.getVersionNumber() >= 1140) {
            meta.setCustomModelData(Integer.valueOf(YamlFile.TINKERER.getInt(s + strings[28], 0)));
        }
        ArrayList<String> lore = new ArrayList<String>();
        for (String loreLine : YamlFile.TINKERER.getStringList(s + strings[7])) {
            lore.add(ColorUtils.format(loreLine.replace(strings[32], amountFormatted + "").replace(strings[22], p.getDisplayName())));
            if (cachedKey == null) return item;
            if (cachedKey == null) break;
        }
        meta.setLore(lore);
        item.setItemMeta(meta);
        item = NBTapi.addNBTTag(strings[20], amount + "", item);
        return item;
    }

    public static ItemStack mysteryDust() {
        String cachedKey = TinkererItems.getCachedKey();
        ArrayList<String> lore = new ArrayList<String>();
        String cachedKeyCopy = cachedKey;
        for (String loreLine : YamlFile.CONFIG.getStringList(strings[17])) {
            lore.add(ColorUtils.format(loreLine));
            if (cachedKeyCopy == null) break;
        }
        return new ItemBuilder(AManager.matchMaterial(YamlFile.CONFIG.getString(strings[2]), 1, (byte)YamlFile.CONFIG.getInt(strings[35]))).setName(YamlFile.CONFIG.getString(strings[12])).setLore(lore).setCustomModelData(YamlFile.CONFIG.getInt(strings[24], 0)).setGlowing(YamlFile.CONFIG.getBoolean(strings[1], false)).setItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_POTION_EFFECTS, ItemFlag.HIDE_ENCHANTS).toItemStack();
    }

    public static ItemStack secretDust(@NotNull AdvancedGroup group) {
        String cachedKey = TinkererItems.getCachedKey();
        ConfigurationSection section = GroupsFile.getInstance().contains(strings[6] + group.getName() + strings[9]) ? GroupsFile.getInstance().getConfigSection(strings[6] + group.getName() + strings[9]) : YamlFile.CONFIG.getConfigSection(strings[29]);
        ArrayList<String> lore = new ArrayList<String>();
        for (String loreLine : section.getStringList(strings[23])) {
            lore.add(ColorUtils.format(GroupsFile.getInstance().replace(loreLine, group)));
            if (cachedKey == null) break;
        }
        ItemStack toReturn = new ItemBuilder(Objects.requireNonNull(AManager.matchMaterial(section.getString(strings[16]), 1, (byte)section.getInt(strings[15])))).setName(ColorUtils.format(GroupsFile.getInstance().replace(section.getString(strings[34]), group))).setLore(lore).setCustomModelData(section.getInt(strings[36], 0)).addNBTTag(strings[21], group.getName()).addNBTTag(strings[25], group.getName()).setGlowing(section.getBoolean(strings[30], false)).addItemFlag(ItemFlag.HIDE_ENCHANTS).toItemStack();
        if (AdvancedEffect.getCachedKey() != null) {
            TinkererItems.setCachedKey(strings[37]);
        }
        return toReturn;
    }

    public static ItemStack magicDust(@NotNull AdvancedGroup group) {
        String cachedKey = TinkererItems.getCachedKey();
        int chance = group.getMagicDustChance();
        String cachedKeyCopy = cachedKey;
        ArrayList<String> lore = new ArrayList<String>();
        for (String loreLine : YamlFile.CONFIG.getStringList(strings[5])) {
            lore.add(ColorUtils.format(GroupsFile.getInstance().replace(loreLine, group).replace(strings[8], chance + "")));
            if (cachedKeyCopy == null) break;
        }
        return new ItemBuilder(AManager.matchMaterial(YamlFile.CONFIG.getString(strings[27]), 1, (byte)YamlFile.CONFIG.getInt(strings[11]))).setName(ColorUtils.format(GroupsFile.getInstance().replace(YamlFile.CONFIG.getString(strings[26]), group))).setLore(lore).setCustomModelData(YamlFile.CONFIG.getInt(strings[10], 0)).addNBTTag(strings[21], group.getName()).addNBTTag(strings[3], chance + "").setGlowing(YamlFile.CONFIG.getBoolean(strings[18], false)).setItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_POTION_EFFECTS, ItemFlag.HIDE_ENCHANTS).toItemStack();
    }

    public static ItemStack magicDustNonRandom(AdvancedGroup group, int amount) {
        String cachedKey = TinkererItems.getCachedKey();
        ArrayList<String> lore = new ArrayList<String>();
        String cachedKeyCopy = cachedKey;
        for (String loreLine : YamlFile.CONFIG.getStringList(strings[5])) {
            lore.add(ColorUtils.format(GroupsFile.getInstance().replace(loreLine, group).replace(strings[8], amount + "")));
            if (cachedKeyCopy == null) break;
        }
        return new ItemBuilder(AManager.matchMaterial(YamlFile.CONFIG.getString(strings[27]), 1, (byte)YamlFile.CONFIG.getInt(strings[11]))).setName(ColorUtils.format(GroupsFile.getInstance().replace(YamlFile.CONFIG.getString(strings[26]), group))).setLore(lore).setCustomModelData(YamlFile.CONFIG.getInt(strings[10], 0)).addNBTTag(strings[21], group.getName()).addNBTTag(strings[3], amount + "").setItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_POTION_EFFECTS, ItemFlag.HIDE_ENCHANTS).setGlowing(YamlFile.CONFIG.getBoolean(strings[18], false)).toItemStack();
    }

    public static void setCachedKey(String cachedKey) {
        TinkererItems.cachedKey = cachedKey;
    }

    public static String getCachedKey() {
        return cachedKey;
    }

    private static char[] prepareChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 58);
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        int length = chars.length;
        int counter = 0;
        for (; length > counter; counter++) {
            chars[counter] = (char)(chars[counter] ^ (key ^ switch (counter % 7) {
                case 0 -> 21;
                case 1 -> 117;
                case 2 -> 2;
                case 3 -> 39;
                case 4 -> 24;
                case 5 -> 101;
                default -> 58;
            }));
        }
        return new String(chars).intern();
    }

    static {
        // Decodes the string table from two encoded segments, each with its own key
        String[] decoded = new String[38];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        TinkererItems.setCachedKey("");
        int chunkLength = 5;
        int position = -1;
        decodeLoop:
        while (true) {
            int key = 85;
            ++position;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = TinkererItems.decode(key, TinkererItems.prepareChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        strings = decoded;
                        break decodeLoop;
                    default:
                        decoded[index++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue decodeLoop;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = 17;
                        position = -1;
                        break;
                }
                key = 10;
                ++position;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }
}
