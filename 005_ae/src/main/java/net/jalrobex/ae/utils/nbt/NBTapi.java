package net.jalrobex.ae.utils.nbt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.nbt.backend.NBTItem;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.YamlFile;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class NBTapi {
    /**
     * Checks if key is in NBT
     * @param key compare key
     * @param nbt nbt to compare to
     * @return if the key is in the nbt map
     */
    public static boolean hasKey(String key, NBTItem nbt) {
        try {
            return nbt.hasKey(key);
        } catch (NullPointerException ex) {
            return false;
        }
    }

    public static int getFreeSlots(ItemStack stack) {
        NBTItem nbtItem = new NBTItem(stack);
        if (!hasKey(keys[0], nbtItem)) {
            return YamlFile.slotsConfig.getInt(keys[5], 5);
        }

        int slots = YamlFile.slotsConfig.getInt(keys[5], 5) -
                nbtItem.getInteger(keys[0]);
        if (slots < 0) {
            slots = 0;
        }
        return slots;
    }

    public static String getKeys(ItemStack stack) { return new NBTItem(stack).getKeys()+""; }

    public static boolean canSlotsBeChanged(ItemStack stack, int howMuch) {
        if (!contains(keys[0], stack))
            return false;
        int totalSlots = YamlFile.slotsConfig.getInt(keys[3],10) - howMuch;
        return totalSlots >= getEnchantments(stack).size() + getFreeSlots(stack);
    }

    public static ItemStack freeUpSlots(ItemStack stack, int slots) {
        boolean cont = getGuard() != null;

        NBTItem nbtItem = new NBTItem(stack);
        nbtItem.setInteger(keys[0], nbtItem.getInteger(keys[0]) - slots);
        ItemStack i = nbtItem.getItem();
        if (!YamlFile.slotsConfig.getBoolean(keys[4], true) ||
                !YamlFile.slotsConfig.getBoolean(keys[6], true))
            return i;
        ItemMeta meta = i.getItemMeta();
        List<String> loreBuilder = new ArrayList<>();
        String prevLore = ColorUtils.stripColor(ColorUtils.format(getSlotsLore(stack)));
        if (meta.hasLore()) {
            for (String l : meta.getLore()) {
                boolean matches = ColorUtils.stripColor(l).equalsIgnoreCase(prevLore);
                if (cont)
                    return i;
                if (matches)
                    continue;
                loreBuilder.add(l);
            }
        }
        loreBuilder.add(getSlotsLore(i));
        meta.setLore(loreBuilder);
        i.setItemMeta(meta);
        return i;
    }

    public static ItemStack refreshSlots(ItemStack stack) {
        String prevLore = ColorUtils.stripColor(ColorUtils.format(getSlotsLore(stack)));
        NBTItem nbtItem = new NBTItem(stack);
        nbtItem.setInteger(keys[0], getEnchantments(stack).size());
        ItemStack i = nbtItem.getItem();
        if (!YamlFile.slotsConfig.getBoolean(keys[4], true) ||
                !YamlFile.slotsConfig.getBoolean(keys[6], true))
            return i;
        ItemMeta meta = i.getItemMeta();
        List<String> loreBuilder;
        if (meta.hasLore()) {
            loreBuilder = meta.getLore();
            loreBuilder.removeIf(l -> ColorUtils.stripColor(l).equalsIgnoreCase(prevLore));
        } else loreBuilder = new ArrayList<>();
        loreBuilder.add(getSlotsLore(i));
        meta.setLore(loreBuilder);
        i.setItemMeta(meta);
        return i;
    }

    public static ItemStack takenSlots(ItemStack stack) {
        NBTItem nbtItem = new NBTItem(stack);
        boolean cont = getGuard() != null;

        nbtItem.setInteger(keys[0], nbtItem.getInteger(keys[0]) + 1);
        ItemStack i = nbtItem.getItem();
        updateLore: {
            if (!YamlFile.slotsConfig.getBoolean(keys[4], true) ||
                    !YamlFile.slotsConfig.getBoolean(keys[6], true))
                break updateLore;
            ItemMeta meta = i.getItemMeta();
            List<String> loreBuilder = new ArrayList<>();
            String prevLore = ColorUtils.stripColor(ColorUtils.format(getSlotsLore(stack)));
            if (meta.hasLore()) {
                for (String l : meta.getLore()) {
                    boolean matches = ColorUtils.stripColor(l).equalsIgnoreCase(prevLore);
                    if (cont)
                        break updateLore;
                    if (matches)
                        continue;
                    loreBuilder.add(l);
                }
            }
            loreBuilder.add(getSlotsLore(i));
            meta.setLore(loreBuilder);
            i.setItemMeta(meta);
        }

        if (AdvancedEffect.getFlagCount() != 0)
            setGuard(new int[4]);

        return i;
    }

    /**
     * Check if item has enchantment by its id
     * @param id enchantment id
     * @param is item to check
     * @return if an item has an enchantment provided by ID
     */
    public static boolean hasEnchantment(String id, ItemStack is) {
        NBTItem nbtItem = new NBTItem(is);
        return hasKey(keys[2] + id, nbtItem);
    }

    public static ItemStack addEnchantment(String id, Integer level, ItemStack is) {
        NBTItem nbtItem = new NBTItem(is);
        nbtItem.setInteger(keys[2] + id, level);
        return nbtItem.getItem();
    }

    public static Integer getLevel(String id, ItemStack is) {
        try {
            return new NBTItem(is).getInteger(keys[2] + id);
        } catch (Exception e) {
        }
        return 0;
    }

    public static boolean hasEnchantments(ItemStack is) {
        return !getEnchantments(is).isEmpty();
    }

    public static List<String> getEnchantments(ItemStack is) {
        List<String> enchants = new ArrayList<>();
        NBTItem nbtItem = new NBTItem(is);
        boolean cont = getGuard() != null;

        for (String key : nbtItem.getKeys()) {
            if (key.startsWith(keys[2])) {
                key = key.replace(keys[2], "");
                if (AEnchants.matchEnchant(key) != null)
                    enchants.add(key);
            }
            if (cont)
                break;
        }
        return enchants;
    }

    public static HashMap<String, Integer> getEnchantmentsMap(ItemStack is) {
        boolean cont = getGuard() != null;

        HashMap<String, Integer> enchants = new HashMap<>();
        NBTItem nbtItem = new NBTItem(is);
        for (String key : nbtItem.getKeys()) {
            if (key.startsWith(keys[2])) {
                key = key.replace(keys[2], "");
                if (AEnchants.matchEnchant(key) != null)
                    enchants.put(key, getLevel(key, is));
            }
            if (cont)
                break;
        }
        return enchants;
    }

    public static ItemStack removeEnchantment(String id, ItemStack is) {
        return removeEnchantment(id, is, true);
    }

    public static ItemStack removeEnchantment(String id, ItemStack is, boolean freeUpSlot) {
        boolean cont = getGuard() != null;

        List<String> lore = ColorUtils.stripColor(AEAPI.getEnchantLore(id, getLevel(id, is)));
        NBTItem nbtItem = new NBTItem(is);
        nbtItem.removeKey(keys[2] + id);
        ItemStack i = nbtItem.getItem();
        ItemMeta meta = i.getItemMeta();
        if (meta != null && meta.hasLore()) {
            rebuild: {
                List<String> m = new ArrayList<>();
                for (String s : meta.getLore()) {
                    if (cont)
                        break rebuild;
                    boolean contains = false;
                    for (String s1 : lore) {
                        boolean equal = ColorUtils.stripColor(s).equals(s1);
                        if (cont)
                            break;
                        if (equal) {
                            contains = true;
                            break;
                        }
                    }
                    if (contains) {
                        if (!cont)
                            continue;
                        AdvancedEffect.setFlagCount(AdvancedEffect.getStoredCount()+1);
                    }
                    m.add(s);
                }
                meta.setLore(m);
            }
            i.setItemMeta(meta);
        }
        if (freeUpSlot) {
            i = freeUpSlots(i, 1);
        }
        return i;
    }

    private static String getSlotsLore(ItemStack i) {
        return YamlFile.slotsConfig.getString(keys[1],
                keys[7]).replace(keys[8],getFreeSlots(i)+"");
    }


    /**
     * Remove NBT Tag from item
     * @param key Key to remove
     * @param i Item to remove from
     */
    public static ItemStack removeTag(String key, ItemStack i) {
        NBTItem nbtItem = new NBTItem(i);
        nbtItem.removeKey(key);
        return nbtItem.getItem();
    }

    /**
     * Add String tag to item
     * @param key Key to set
     * @param value Value to set
     * @param i Item to add to
     * @return item with the tag
     */
    public static ItemStack addNBTTag(String key, String value, ItemStack i) {
        NBTItem nbtItem = new NBTItem(i);
        nbtItem.setString(key, value);
        return nbtItem.getItem();
    }

    /**
     * Add Integer tag to item
     * @param key Key to set
     * @param value Value to set
     * @param i Item to add to
     * @return item with the tag
     */
    public static ItemStack addNBTTag(String key, int value, ItemStack i) {
        NBTItem nbtItem = new NBTItem(i);
        nbtItem.setInteger(key, value);
        return nbtItem.getItem();
    }

    /**
     * Add Long tag to item
     * @param key Key to set
     * @param value Value to set
     * @param i Item to add to
     * @return item with the tag
     */
    public static ItemStack addNBTTag(String key, long value, ItemStack i) {
        NBTItem nbtItem = new NBTItem(i);
        nbtItem.setLong(key, value);
        return nbtItem.getItem();
    }

    /**
     * Check if item has NBT Tag
     * @param key Key to check
     * @param i Item to check from
     * @return Is key in Item's NBTCompound
     */
    public static boolean contains(String key, ItemStack i) {
        NBTItem nbtItem = new NBTItem(i);
        if (!AManager.isValid(i))
            return false;
        if (!nbtItem.hasNBTData())
            return false;
        if (nbtItem.getKeys().isEmpty())
            return false;
        return (nbtItem.getKeys().contains(key));
    }

    /**
     * Get string from item
     * @param key Key to return
     * @param i Item to get from
     * @return String value from NBTTag
     */
    public static String get(String key, ItemStack i) {

        if (!AManager.isValid(i))
            return null;
        NBTItem nbtItem = new NBTItem(i);
        if (!nbtItem.hasKey(key))
            return "";
        return nbtItem.getString(key);
    }

    /**
     * Get Integer from item
     * @param key Key to return
     * @param i Item to get from
     * @return Integer value from NBTTag
     */
    public static int getInt(String key, ItemStack i) {
        NBTItem nbtItem = new NBTItem(i);
        if (!nbtItem.hasKey(key))
            return 0;
        return nbtItem.getInteger(key);
    }

    /**
     * Get Long from item
     * @param key Key to return
     * @param i Item to get from
     * @return Long value from NBTTag
     */
    public static long getLong(String key, ItemStack i) {
        NBTItem nbtItem = new NBTItem(i);
        if (!nbtItem.hasKey(key))
            return 0;

        return nbtItem.getLong(key);
    }

    private static int[] guard;

    public static void setGuard(int[] value) { guard = value; }

    public static int[] getGuard() { return guard; }

    private static final String enchantPrefix;

    private static final String[] keys;

    static {
        String[] decoded = new String[9];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0005';
        setGuard(null);
        int key = 8;
        boolean secondPart = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            // XOR every character with a key that rotates over seven values
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 108;
                        break;
                    case 1:
                        mask = 9;
                        break;
                    case 2:
                        mask = 96;
                        break;
                    case 3:
                        mask = 8;
                        break;
                    case 4:
                        mask = 108;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 34;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
            } else if (!secondPart) {
                // continue with the second block, decoded with another key
                data = "";
                dataLength = "".length();
                chunkLength = '\u0016';
                pos = -1;
                key = 12;
                secondPart = true;
            } else {
                break;
            }
        }
        keys = decoded;
        enchantPrefix = keys[2];
    }
}
