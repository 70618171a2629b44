package net.jalrobex.ae.features.tinkerer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.features.groups.GroupsFile;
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
        }
        meta.setLore(lore);
        item.setItemMeta(meta);
        item = NBTapi.addNBTTag(strings[20], amount + "", item);
        return item;
    }

    public static ItemStack mysteryDust() {
        ArrayList<String> lore = new ArrayList<String>();
        for (String loreLine : YamlFile.CONFIG.getStringList(strings[17])) {
            lore.add(ColorUtils.format(loreLine));
        }
        return new ItemBuilder(AManager.matchMaterial(YamlFile.CONFIG.getString(strings[2]), 1, (byte)YamlFile.CONFIG.getInt(strings[35]))).setName(YamlFile.CONFIG.getString(strings[12])).setLore(lore).setCustomModelData(YamlFile.CONFIG.getInt(strings[24], 0)).setGlowing(YamlFile.CONFIG.getBoolean(strings[1], false)).setItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_POTION_EFFECTS, ItemFlag.HIDE_ENCHANTS).toItemStack();
    }

    public static ItemStack secretDust(@NotNull AdvancedGroup group) {
        ConfigurationSection section = GroupsFile.getInstance().contains(strings[6] + group.getName() + strings[9]) ? GroupsFile.getInstance().getConfigSection(strings[6] + group.getName() + strings[9]) : YamlFile.CONFIG.getConfigSection(strings[29]);
        ArrayList<String> lore = new ArrayList<String>();
        for (String loreLine : section.getStringList(strings[23])) {
            lore.add(ColorUtils.format(GroupsFile.getInstance().replace(loreLine, group)));
        }
        return new ItemBuilder(Objects.requireNonNull(AManager.matchMaterial(section.getString(strings[16]), 1, (byte)section.getInt(strings[15])))).setName(ColorUtils.format(GroupsFile.getInstance().replace(section.getString(strings[34]), group))).setLore(lore).setCustomModelData(section.getInt(strings[36], 0)).addNBTTag(strings[21], group.getName()).addNBTTag(strings[25], group.getName()).setGlowing(section.getBoolean(strings[30], false)).addItemFlag(ItemFlag.HIDE_ENCHANTS).toItemStack();
    }

    public static ItemStack magicDust(@NotNull AdvancedGroup group) {
        int chance = group.getMagicDustChance();
        ArrayList<String> lore = new ArrayList<String>();
        for (String loreLine : YamlFile.CONFIG.getStringList(strings[5])) {
            lore.add(ColorUtils.format(GroupsFile.getInstance().replace(loreLine, group).replace(strings[8], chance + "")));
        }
        return new ItemBuilder(AManager.matchMaterial(YamlFile.CONFIG.getString(strings[27]), 1, (byte)YamlFile.CONFIG.getInt(strings[11]))).setName(ColorUtils.format(GroupsFile.getInstance().replace(YamlFile.CONFIG.getString(strings[26]), group))).setLore(lore).setCustomModelData(YamlFile.CONFIG.getInt(strings[10], 0)).addNBTTag(strings[21], group.getName()).addNBTTag(strings[3], chance + "").setGlowing(YamlFile.CONFIG.getBoolean(strings[18], false)).setItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_POTION_EFFECTS, ItemFlag.HIDE_ENCHANTS).toItemStack();
    }

    public static ItemStack magicDustNonRandom(AdvancedGroup group, int amount) {
        ArrayList<String> lore = new ArrayList<String>();
        for (String loreLine : YamlFile.CONFIG.getStringList(strings[5])) {
            lore.add(ColorUtils.format(GroupsFile.getInstance().replace(loreLine, group).replace(strings[8], amount + "")));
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
        String encoded = "nT.\u0002(\u001d)T2\u001f>\u001e\u00029S#\u0017?IB$U$\u0006cV\u00002C2_*\\\u00007\u0017)T2\u001f>\u001e\u00029S#\u0017?IB$U$\u0006cD\u00160E\u0005-A0\u001b.\u00143E#\u0006$^\u00083\u000e%\u0017:Q\u001d$\r#\u000b=U\u0015)T2\u001f>\u001e\u0002!G>\u0011`T\u001a3Ty\u001e\"B\n\u0007'R8\u0007=CA\u0005nL8\u0000(\u0009eP2\u0000.U\u00014\u0005\u000cnS2\u0011?U\u001bmD\"\u00019\")T2\u001f>\u001e\u0002!G>\u0011`T\u001a3Ty\u00118C\u001b/Mz\u001f\"T\n,\r3\u00139Q\u0013)T2\u001f>\u001e\u0002!G>\u0011`T\u001a3Ty\u001b)\u0017)T2\u001f>\u001e\u00029S#\u0017?IB$U$\u0006c^\u000e-E\u0003%X'\u0005nN6\u001f(\u0002)D\u00044Y'\u0017\u0017)T2\u001f>\u001e\u00029S#\u0017?IB$U$\u0006c\\\u00002E\u001b)T2\u001f>\u001e\u0002!G>\u0011`T\u001a3Ty\u0014\"B\u000c%\r0\u001e\"G\u0005-O9\u00174\u000f4I9\u0019(B\n2\r%\u0017:Q\u001d$\u0009'R8\u0007=d\u00160E\u0008eP;\u00134U\u001de\u0004,O%\u0017$)T2\u001f>\u001e\u00029S#\u0017?IB$U$\u0006cS\u001a3T8\u001f`]\u0000$E;_)Q\u001b!\u000b3E4\u0000(DB$U$\u0006\u0015)T2\u001f>\u001e\u0002!G>\u0011`T\u001a3Ty\u001c,]\n\u0015)T2\u001f>\u001e\u0002!G>\u0011`T\u001a3Ty\u00064@\n\u0012nC\"\u00019_\u0002mM8\u0016(\\B$A#\u0013\u0011)T2\u001f>\u001e\u001c%C%\u00179\u001d\u000b5S#\n&O%\u0011(\u001d\u0008,O \u00082E \u0013?T\u001cn\u0008eA:\u001d8^\u001be\u0003nI3\u0004.A:\u0017\u0015)T2\u001f>\u001e\u00029S#\u0017?IB$U$\u0006cY\u000b\u0011#U$\u0006\"]B-O3\u0017!\u001d\u000b!T6";
        int encodedLength = "nT.\u0002(\u001d)T2\u001f>\u001e\u00029S#\u0017?IB$U$\u0006cV\u00002C2_*\\\u00007\u0017)T2\u001f>\u001e\u00029S#\u0017?IB$U$\u0006cD\u00160E\u0005-A0\u001b.\u00143E#\u0006$^\u00083\u000e%\u0017:Q\u001d$\r#\u000b=U\u0015)T2\u001f>\u001e\u0002!G>\u0011`T\u001a3Ty\u001e\"B\n\u0007'R8\u0007=CA\u0005nL8\u0000(\u0009eP2\u0000.U\u00014\u0005\u000cnS2\u0011?U\u001bmD\"\u00019\")T2\u001f>\u001e\u0002!G>\u0011`T\u001a3Ty\u00118C\u001b/Mz\u001f\"T\n,\r3\u00139Q\u0013)T2\u001f>\u001e\u0002!G>\u0011`T\u001a3Ty\u001b)\u0017)T2\u001f>\u001e\u00029S#\u0017?IB$U$\u0006c^\u000e-E\u0003%X'\u0005nN6\u001f(\u0002)D\u00044Y'\u0017\u0017)T2\u001f>\u001e\u00029S#\u0017?IB$U$\u0006c\\\u00002E\u001b)T2\u001f>\u001e\u0002!G>\u0011`T\u001a3Ty\u0014\"B\u000c%\r0\u001e\"G\u0005-O9\u00174\u000f4I9\u0019(B\n2\r%\u0017:Q\u001d$\u0009'R8\u0007=d\u00160E\u0008eP;\u00134U\u001de\u0004,O%\u0017$)T2\u001f>\u001e\u00029S#\u0017?IB$U$\u0006cS\u001a3T8\u001f`]\u0000$E;_)Q\u001b!\u000b3E4\u0000(DB$U$\u0006\u0015)T2\u001f>\u001e\u0002!G>\u0011`T\u001a3Ty\u001c,]\n\u0015)T2\u001f>\u001e\u0002!G>\u0011`T\u001a3Ty\u00064@\n\u0012nC\"\u00019_\u0002mM8\u0016(\\B$A#\u0013\u0011)T2\u001f>\u001e\u001c%C%\u00179\u001d\u000b5S#\n&O%\u0011(\u001d\u0008,O \u00082E \u0013?T\u001cn\u0008eA:\u001d8^\u001be\u0003nI3\u0004.A:\u0017\u0015)T2\u001f>\u001e\u00029S#\u0017?IB$U$\u0006cY\u000b\u0011#U$\u0006\"]B-O3\u0017!\u001d\u000b!T6".length();
        TinkererItems.setCachedKey("");
        int chunkLength = '\u0005';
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
                        encoded = "k\u0016fFw\u001dUmRzHe\u000eB{\u001al";
                        encodedLength = "k\u0016fFw\u001dUmRzHe\u000eB{\u001al".length();
                        chunkLength = '\u0011';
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
