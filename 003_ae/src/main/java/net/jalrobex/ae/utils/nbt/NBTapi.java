package net.jalrobex.ae.utils.nbt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.nbt.backend.NBTItem;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.GlowEffect;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class NBTapi {
    
    public static boolean hasKey(String key, NBTItem i) {
        try {
            return i.hasKey(key);
        } catch (NullPointerException ignored) {}
        return false;
    }

    
    public static int getFreeSlots(ItemStack itemStack) {
        NBTItem item = new NBTItem(itemStack);
        if (!hasKey(keys[7], item)) {
            return YamlFile.CONFIG.getInt(keys[6], 5);
        }
        int i = YamlFile.CONFIG.getInt(keys[6], 5) - item
                .getInteger(keys[7]);
        if (i < 0) i = 0;
        return i;
    }

    public static String getKeys(ItemStack itemStack) {
        NBTItem item = new NBTItem(itemStack);
        return item.getKeys() + "";
    }

    public static boolean canSlotsBeChanged(ItemStack itemStack, int loss) {
        if (!contains(keys[7], itemStack)) {
            return false;
        }
        return YamlFile.CONFIG.getInt(keys[3], 10) - loss >= getEnchantments(
                itemStack).size() + getFreeSlots(itemStack);
    }

    public static ItemStack freeUpSlots(ItemStack itemStack, int freeup) {

        NBTItem item = new NBTItem(itemStack);

        AdvancedEffect[] valid = getEffects();

        item.setInteger(keys[7], item
                .getInteger(keys[7]) - freeup);
        ItemStack result = item.getItem();

        AdvancedEffect[] curr = valid;


        if (YamlFile.CONFIG
                .getBoolean(keys[1], true) && YamlFile.CONFIG.getBoolean(keys[8], true)) {
            ItemMeta im = result.getItemMeta();

            List<String> finalLore = new ArrayList<>();
            String stripSlots = ColorUtils
                    .stripColor(ColorUtils.format(getSlotsLore(itemStack)));
            if (im.hasLore()) {
                for (String s : im.getLore()) {
                    boolean matches = ColorUtils.stripColor(s).equalsIgnoreCase(stripSlots);
                    if (curr == null) {
                        return result;
                    }
                    if (!matches) {
                        finalLore.add(s);
                    }
                }
            }
            finalLore.add(getSlotsLore(result));

            im.setLore(finalLore);
            result.setItemMeta(im);
        }
        return result;
    }

    
    public static ItemStack refreshSlots(ItemStack itemStack) {
        String stripSlots = ColorUtils.stripColor(ColorUtils.format(getSlotsLore(itemStack)));
        NBTItem item = new NBTItem(itemStack);
        int size = getEnchantments(itemStack).size();
        item.setInteger(keys[7], size);
        ItemStack result = item.getItem();

        if (YamlFile.CONFIG
                .getBoolean(keys[1], true) && YamlFile.CONFIG.getBoolean(keys[8], true)) {
            ItemMeta im = result.getItemMeta();
            List<String> finalLore = new ArrayList<>();
            if (im.hasLore()) {
                finalLore = im.getLore();
                finalLore.removeIf(s -> ColorUtils.stripColor(s).equalsIgnoreCase(stripSlots));
            }
            finalLore.add(getSlotsLore(result));
            im.setLore(finalLore);
            result.setItemMeta(im);
        }
        return result;
    }

    public static ItemStack takenSlots(ItemStack itemStack) {

        AdvancedEffect[] valid = getEffects();

        NBTItem item = new NBTItem(itemStack);
        AdvancedEffect[] curr = valid;
        item.setInteger(keys[7], item.getInteger(keys[7]) + 1);
        ItemStack result = item.getItem();

        slots:
        if (YamlFile.CONFIG
                .getBoolean(keys[1], true) && YamlFile.CONFIG.getBoolean(keys[8], true)) {
            ItemMeta im = result.getItemMeta();

            List<String> finalLore = new ArrayList<>();
            String stripSlots = ColorUtils
                    .stripColor(ColorUtils.format(getSlotsLore(itemStack)));
            if (im.hasLore()) {
                for (String s : im.getLore()) {
                    boolean matches = ColorUtils.stripColor(s).equalsIgnoreCase(stripSlots);
                    if (curr == null) {
                        break slots;
                    }
                    if (!matches) {
                        finalLore.add(s);
                    }
                }
            }
            finalLore.add(getSlotsLore(result));

            im.setLore(finalLore);
            result.setItemMeta(im);
        }
        if (AdvancedEffect.getFlags() == null) {
            setEffects(new AdvancedEffect[5]);
        }
        return result;
    }

    
    public static boolean hasEnchantment(String enchantment, ItemStack item) {
        NBTItem i = new NBTItem(item);
        return hasKey(keys[5] + enchantment, i);
    }

    
    public static ItemStack addEnchantment(String enchantment, Integer level, ItemStack item) {
        NBTItem i = new NBTItem(item);
        i.setInteger(keys[5] + enchantment, level);
        return i.getItem();
    }

    public static Integer getLevel(String enchantment, ItemStack item) {
        try {
            NBTItem i = new NBTItem(item);
            return i.getInteger(keys[5] + enchantment);
        } catch (Exception ignored) {
            return 0;
        }
    }

    
    public static boolean hasEnchantments(ItemStack item) {
        List<String> l = getEnchantments(item);
        return (!l.isEmpty());
    }

    
    public static List<String> getEnchantments(ItemStack item) {


        AdvancedEffect[] tmp = getEffects();

        List<String> enchantments = new ArrayList<>();
        NBTItem i = new NBTItem(item);
        for (String key : i.getKeys()) {

            if (key.startsWith(keys[5])) {
                String enchantment   = key
                        .replace(keys[5], "");

                if (AEnchants.matchEnchant(enchantment) != null) {
                    enchantments.add(enchantment);
                }
            }

            if (tmp == null) {
                break;
            }
        }
        return enchantments;
    }

    
    public static HashMap<String, Integer> getEnchantmentsMap(ItemStack item) {

        AdvancedEffect[] tmp = getEffects();
        HashMap<String, Integer> enchantments = new HashMap<String, Integer>();
        NBTItem i = new NBTItem(item);
        for (String key : i.getKeys()) {
            if (key.startsWith(keys[5])) {
                String enchantment   = key
                        .replace(keys[5], "");

                if (AEnchants.matchEnchant(enchantment) != null) {
                    enchantments
                            .put(enchantment, NBTapi.getLevel(enchantment, item));
                }
            }

            if (tmp == null) {
                break;
            }
        }
        return enchantments;
    }

    
    public static ItemStack removeEnchantment(String enchantment, ItemStack item) {
        return removeEnchantment(enchantment, item, true);
    }

    public static ItemStack removeEnchantment(String enchantment, ItemStack item,
                                              boolean freeUpSlots) {
        List<String> lore = ColorUtils.stripColor(AEAPI.getEnchantLore(enchantment,
                getLevel(enchantment, item)));
        NBTItem nbtItem = new NBTItem(item);


        AdvancedEffect[] tmp = getEffects();
        nbtItem.removeKey(keys[5] + enchantment);


        AdvancedEffect[] curr = tmp;
        item = nbtItem.getItem();
        ItemMeta im = item.getItemMeta();


        if (im != null && im.hasLore()) {
            List<String> tempLore = new ArrayList<>();
            update:
            {
                lines:
                for (String s : im.getLore()) {
                    if (curr == null) {
                        break update;
                    }
                    for (String lr : lore) {
                        boolean duplicate = ColorUtils.stripColor(s).equals(lr);
                        if (curr == null) {
                            break lines;
                        }
                        if (duplicate) {
                            if (curr != null) {
                                continue lines;
                            }
                            AdvancedEffect.setFlags(new String[1]);
                            tempLore.add(s);
                            break lines;
                        }
                    }
                    tempLore.add(s);
                }
                im.setLore(tempLore);
            }
            item.setItemMeta(im);
        }

        if (freeUpSlots) {
            item = freeUpSlots(item, 1);
        }

        if (MinecraftVersion.isNew() && !NBTapi.hasEnchantments(item)) {
            item.removeEnchantment(GlowEffect.GLOW);
        }

        return item;
    }

    private static String getSlotsLore(ItemStack item) {
        String s = YamlFile.CONFIG.getString(keys[0], keys[4]).replace(keys[2], getFreeSlots(item) + "");
        return s;
    }

    
    public static ItemStack removeTag(String key, ItemStack item) {
        NBTItem i = new NBTItem(item);
        i.removeKey(key);
        return i.getItem();
    }

    
    public static ItemStack addNBTTag(String key, String data, ItemStack item) {
        NBTItem i = new NBTItem(item);
        i.setString(key, data);
        return i.getItem();
    }

    public static ItemStack addNBTTag(String key, int data, ItemStack item) {
        NBTItem i = new NBTItem(item);
        i.setInteger(key, data);
        return i.getItem();
    }

    public static ItemStack addNBTTag(String key, long data, ItemStack item) {
        NBTItem i = new NBTItem(item);
        i.setLong(key, data);
        return i.getItem();
    }

    public static boolean contains(String key, ItemStack item) {
        NBTItem i = new NBTItem(item);

        if (!AManager.isValid(item)) {
            return false;
        }

        if (!i.hasNBTData()) {


            return false;
        }
        if (i.getKeys().isEmpty()) {
            return false;
        }
        return i.getKeys().contains(key);
    }

    public static String get(String key, ItemStack item) {

        if (!AManager.isValid(item)) {

            return null;
        }
        NBTItem i = new NBTItem(item);
        if (!i.hasKey(key)) {
            return "";
        }
        return i.getString(key);
    }

    public static int getInt(String key, ItemStack item) {
        NBTItem i = new NBTItem(item);
        if (!i.hasKey(key)) {
            return 0;
        }
        return i.getInteger(key);
    }
    public static long getLong(String key, ItemStack item) {
        NBTItem i = new NBTItem(item);
        if (!i.hasKey(key)) {
            return 0;
        }
        return i.getLong(key);
    }

    private static AdvancedEffect[] effects;

    public static void setEffects(AdvancedEffect[] effects) {

        NBTapi.effects = effects;
    }

    public static AdvancedEffect[] getEffects() {

        return effects;
    }

    private static final String[] keys;
    private static final String prefix;

    // Decodes two packed string tables: each entry is preceded by its length.
    static {
        String[] decoded = new String[9];
        AdvancedEffect[] initial = new AdvancedEffect[5];
        int index = 0;

        setEffects(initial);

        String encoded = "";

        int length = encoded.length();
        char c = '\r';
        int i = -1;
        int key = 47;
        boolean secondTable = false;

        while (true) {
            i++;

            decoded[index++] = decode(key, decodeChars(encoded.substring(i, i + c)));

            if ((i += c) < length) {
                c = encoded.charAt(i);
                continue;
            }

            if (secondTable)
                break;

            encoded = "";
            length = encoded.length();
            c = '\u0005';
            i = -1;
            key = 85;
            secondTable = true;
        }
        keys = decoded;
        prefix = keys[5];
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2c;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 55;
                    break;
                case 1:
                    mask = 5;
                    break;
                case 2:
                    mask = 32;
                    break;
                case 3:
                    mask = 1;
                    break;
                case 4:
                    mask = 116;
                    break;
                case 5:
                    mask = 9;
                    break;
                default:
                    mask = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }


}
