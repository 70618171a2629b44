package net.jalrobex.ae.enchanthandler.enchantments.books;

import java.util.HashMap;

import net.jalrobex.ae.enchanthandler.enchantments.APloppableEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.features.groups.GroupsFile;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.ConfigItemCreator;
import net.jalrobex.ae.utils.DecimalToRoman;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.ChatColor;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class BookMaker {
    /**
     * This class is used to generate an item representing the enchantment
     */

    private final String enchant;
    private final int level;
    private final int success;
    private final int destroy;


    public BookMaker(ItemStack item) {
        String itemNBT = NBTapi.get(lookupStrings[9], item);
        String[] splitInfo = itemNBT.split("");
        enchant = splitInfo[1];
        level = AManager.parseInt(splitInfo[2]);
        destroy = AManager.parseInt(splitInfo[3]);
        this.success = AManager.parseInt(splitInfo[4]);
        if (AdvancedEffect.isFlagSet()) {
            BookMaker.setCachedInts(new int[1]);
        }
    }

    public static ItemStack createABook(APloppableEnchantment enchantment) {
        String enchantName = ColorUtils.format(enchantment.getEnchant().getDisplay(enchantment.getLevel()));
        String plainEnchantName = ChatColor.stripColor(enchantment.getEnchant().getDisplayNoColor());
        AdvancedGroup group = enchantment.getEnchant().getGroup();
        boolean groupExists = GroupsFile.getInstance().contains(lookupStrings[13] + group.getName() + lookupStrings[18]);
        String path = groupExists ?
                lookupStrings[13] + group.getName() + lookupStrings[18]
                : lookupStrings[8];

        HashMap<String, String> placeholders = new HashMap<>();
        placeholders.put(lookupStrings[3], ColorUtils.getLastColor(enchantName));
        placeholders.put(lookupStrings[30], enchantName);
        placeholders.put(lookupStrings[21], plainEnchantName);
        placeholders.put(lookupStrings[7], enchantment.getEnchant().getHighestLevel() + "");
        placeholders.put(lookupStrings[4], enchantment.getEnchant().getGroup().getColor());
        placeholders.put(lookupStrings[20], enchantment.getEnchant().getGroup().getDisplayName() + "");
        placeholders.put(lookupStrings[31], enchantment.getEnchant().getApplies() + "");
        placeholders.put(lookupStrings[12], enchantment.getEnchant().getAppliesTo() + "");
        placeholders.put(lookupStrings[16], DecimalToRoman.toRoman(enchantment.getLevel()) + "");
        placeholders.put(lookupStrings[1], enchantment.getSuccess() + "");
        placeholders.put(lookupStrings[33], enchantment.getFailure() + "");
        placeholders.put(lookupStrings[22], enchantment.getEnchant().getDescription());

        ItemStack item = ConfigItemCreator.fromConfigSection(groupExists ? GroupsFile.getInstance().getConfig()
                : YamlFile.CONFIG.getConfig(), path, placeholders, itemBuilderPaths);
        ItemMeta itm = item.getItemMeta();
        if (YamlFile.CONFIG.getBoolean(lookupStrings[0])) {
            item.addUnsafeEnchantment(Enchantment.DURABILITY, 1);
            itm = item.getItemMeta();
            if (itm != null) {
                itm.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                item.setItemMeta(itm);
            }
        }
        String nbtTagName = lookupStrings[9];
        String nbtTagLore = lookupStrings[17] + enchantment.getEnchant().getPath() + "" +
                enchantment.getLevel() + "" +
                enchantment.getFailure() + "" +
                enchantment.getSuccess() + "";
        item = NBTapi.addNBTTag(nbtTagName, nbtTagLore, item);

        if (BookMaker.getCachedInts() == null)
            AdvancedEffect.setFlag(!AdvancedEffect.isSecondaryFlagSet());

        return item;
    }

    private static final HashMap<String, String> itemBuilderPaths = new HashMap<>();

    // Decoded string table
    private static final String[] lookupStrings;
    private static int[] cachedInts = null;

    static {
        // Decodes the string table in two chunked segments, then fills the item builder path mapping
        String[] lookup = new String[35];
        int i = 0;

        String k = "";
        int offset = "".length();
        int length = 32;
        setCachedInts(new int[5]);

        int j = -1;
        while (true) {
            j++;
            lookup[i++] = decodeString(58, toKeyChars(k.substring(j, j + length)));
            if ((j += length) >= offset) break;
            length = k.charAt(j);
        }

        k = "";
        offset = "".length();
        length = 9;
        j = -1;
        while (true) {
            j++;
            lookup[i++] = decodeString(85, toKeyChars(k.substring(j, j + length)));
            if ((j += length) >= offset) break;
            length = k.charAt(j);
        }

        lookupStrings = lookup;

        itemBuilderPaths.put(lookupStrings[32], lookupStrings[24]);
        itemBuilderPaths.put(lookupStrings[34], lookupStrings[23]);
        itemBuilderPaths.put(lookupStrings[28], lookupStrings[25]);
        itemBuilderPaths.put(lookupStrings[26], lookupStrings[19]);
        itemBuilderPaths.put(lookupStrings[29], lookupStrings[5]);
        itemBuilderPaths.put(lookupStrings[6], lookupStrings[6]);
        itemBuilderPaths.put(lookupStrings[2], lookupStrings[2]);
        itemBuilderPaths.put(lookupStrings[27], lookupStrings[27]);
        itemBuilderPaths.put(lookupStrings[10], lookupStrings[10]);
        itemBuilderPaths.put(lookupStrings[11], lookupStrings[11]);
        itemBuilderPaths.put(lookupStrings[14], lookupStrings[15]);
    }

    public String getEnchant() {
        return enchant;
    }

    public int getLevel() {
        return level;
    }

    public int getDestroy() {
        return destroy;
    }

    public int getSuccess() {
        return success;
    }

    public static void setCachedInts(int[] cachedInts) {
        BookMaker.cachedInts = cachedInts;
    }

    public static int[] getCachedInts() {
        return cachedInts;
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 62;
        }
        return chars;
    }

    // XOR-decodes the chunk with the key and a repeating 7-value pattern
    private static String decodeString(final int key, char[] chars) {
        int key2 = key;

        for(int i = 0; i < chars.length; i++) {
            chars[i] ^= (key2 ^ (i % 7 == 0 ? '2' : (i % 7 == 1 ? '\u0007' : (i % 7 == 2 ? '\u0007' : (i % 7 == 3 ? 'S' : (i % 7 == 4 ? 'i' : (i % 7 == 5 ? '#' : '>')))))));
        }


        return new String(chars).intern();
    }
}
