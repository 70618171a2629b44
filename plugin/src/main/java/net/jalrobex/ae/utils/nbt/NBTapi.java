package net.jalrobex.ae.utils.nbt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.nbt.backend.NBTItem;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.GlowEffect;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class NBTapi {


    public static boolean hasKey(String key, NBTItem nbtItem) {
        try {
            return nbtItem.hasKey(key);
        } catch (NullPointerException ex) {
            return false;
        }
    }

    public static int getFreeSlots(ItemStack itemStack) {
        NBTItem nbtItem = new NBTItem(itemStack);
        if (!hasKey(keys[0], nbtItem))
            return YamlFile.CONFIG.getInt(keys[5], 5);
        int freeSlots = YamlFile.CONFIG.getInt(keys[5], 5) - nbtItem.getInteger(keys[0]);
        if (freeSlots < 0) freeSlots = 0;
        return freeSlots;
    }

    public static String getKeys(ItemStack itemStack) {
        NBTItem nbtItem = new NBTItem(itemStack);
        return nbtItem.getKeys()+"";
    }

    public static boolean canSlotsBeChanged(ItemStack itemStack, int slotsToRemove) {
        if (!contains(keys[0], itemStack)) return false;
        int totalSlots = YamlFile.CONFIG.getInt(keys[8], 10);
        int newTotalSlots = totalSlots - slotsToRemove;
        int usedSlots = getEnchantments(itemStack).size() + getFreeSlots(itemStack);
        return newTotalSlots >= usedSlots;
    }

    public static ItemStack freeUpSlots(ItemStack itemStack, int slots) {
        NBTItem nbtItem = new NBTItem(itemStack);
        int take = nbtItem.getInteger(keys[0]) - slots;
        nbtItem.setInteger(keys[0], take);
        ItemStack result = nbtItem.getItem();
        boolean boo2 = !YamlFile.CONFIG.getBoolean(keys[6], true);
        boolean colourSlots = !YamlFile.CONFIG.getBoolean(keys[4], true);
        if (boo2 || colourSlots) return result;
        ItemMeta meta = result.getItemMeta();
        List<String> lore = new ArrayList<>();

        // slot line as it was on the item before the change
        String freeSlots = ColorUtils.stripColor(ColorUtils.format(getSlotsLore(itemStack)));
        if (meta.hasLore()) {
            for (String s : meta.getLore()) {
                boolean matches = ColorUtils.stripColor(s).equalsIgnoreCase(freeSlots);
                if (matches) continue;
                lore.add(s);
            }
        }

        lore.add(getSlotsLore(result));
        meta.setLore(lore);
        result.setItemMeta(meta);
        return result;
    }

    public static ItemStack refreshSlots(ItemStack itemStack){
        // slot line as it was on the item before the change
        String oldSlots = ColorUtils.stripColor(ColorUtils.format(getSlotsLore(itemStack)));
        NBTItem nbtItem = new NBTItem(itemStack);
        int take = getEnchantments(itemStack).size();
        nbtItem.setInteger(keys[0], take);
        itemStack = nbtItem.getItem();

        boolean boo2 = !YamlFile.CONFIG.getBoolean(keys[6], true);
        boolean colourSlots = !YamlFile.CONFIG.getBoolean(keys[4], true);
        if (boo2 || colourSlots) return itemStack;
        ItemMeta meta = itemStack.getItemMeta();
        List<String> lore;
        if (meta.hasLore()) lore = meta.getLore();
        else lore = new ArrayList<>();
        lore.removeIf(s -> ColorUtils.stripColor(s).equalsIgnoreCase(oldSlots));
        lore.add(getSlotsLore(itemStack));
        meta.setLore(lore);
        itemStack.setItemMeta(meta);
        return itemStack;
    }

    public static ItemStack takenSlots(ItemStack itemStack) {
        NBTItem nbtItem = new NBTItem(itemStack);
        nbtItem.setInteger(keys[0], nbtItem.getInteger(keys[0])+1);
        ItemStack result = nbtItem.getItem();

        slotLore:
        {
            boolean boo2 = !YamlFile.CONFIG.getBoolean(keys[6], true);
            boolean colorSlots = !YamlFile.CONFIG.getBoolean(keys[4], true);

            if (boo2 || colorSlots) break slotLore;

            ItemMeta meta = result.getItemMeta();
            List<String> lore = new ArrayList<>();

            // slot line as it was on the item before the change
            String freeSlots = ColorUtils.stripColor(ColorUtils.format(getSlotsLore(itemStack)));
            if (meta.hasLore()) {
                for (String s : meta.getLore()) {
                    boolean matches = ColorUtils.stripColor(s).equalsIgnoreCase(freeSlots);
                    if (matches) continue;
                    lore.add(s);
                }
            }

            lore.add(getSlotsLore(result));
            meta.setLore(lore);
            result.setItemMeta(meta);
        }

        return result;
    }

    public static boolean hasEnchantment(String enchant, ItemStack itemStack) {
        NBTItem nbtItem = new NBTItem(itemStack);
        return hasKey(keys[1]+enchant, nbtItem);
    }

    public static ItemStack addEnchantment(String enchant, Integer level, ItemStack itemStack) {
        NBTItem nbtItem = new NBTItem(itemStack);
        nbtItem.setInteger(keys[1]+enchant, level);
        itemStack = nbtItem.getItem();
        return itemStack;
    }

    public static Integer getLevel(String enchant, ItemStack itemStack) {
        try {
            NBTItem nbtItem = new NBTItem(itemStack);
            return nbtItem.getInteger(keys[1]+enchant);
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean hasEnchantments(ItemStack itemStack) {
        return !getEnchantments(itemStack).isEmpty();
    }

    public static List<String> getEnchantments(ItemStack itemStack) {
        List<String> enchants = new ArrayList<>();
        NBTItem nbtItem = new NBTItem(itemStack);
        for (String s : nbtItem.getKeys()) {
            if (s.startsWith(keys[1])) {
                String key = s.replace(keys[1], "");
                if (AEnchants.matchEnchant(key) != null)
                    enchants.add(key);
            }
        }
        return enchants;
    }

    /**
     * @return the custom enchantments on the item that belong to the group (by its name)
     */
    public static List<String> getEnchantments(ItemStack itemStack, String group) {
        List<String> enchants = new ArrayList<>();
        for (String enchant : getEnchantments(itemStack)) {
            if (AEnchants.matchEnchant(enchant).getGroup().getName().equalsIgnoreCase(group)) enchants.add(enchant);
        }
        return enchants;
    }

    public static HashMap<String, Integer> getEnchantmentsMap(ItemStack itemStack) {
        HashMap<String, Integer> enchants = new HashMap<>();
        NBTItem nbtItem = new NBTItem(itemStack);
        for (String s : nbtItem.getKeys()) {
            if (s.startsWith(keys[1])) {
                String key = s.replace(keys[1], "");
                if (AEnchants.matchEnchant(key) != null)
                    enchants.put(key, getLevel(key, itemStack));
            }
        }

        return enchants;
    }

    public static ItemStack removeEnchantment(String ench, ItemStack itemStack) {
        return removeEnchantment(ench, itemStack, true);
    }

    public static ItemStack removeEnchantment(String ench, ItemStack itemStack, boolean removeSlot) {
        List<String> enchantLore = ColorUtils.stripColor(AEAPI.getEnchantLore(ench, getLevel(ench, itemStack)));
        NBTItem nbtItem = new NBTItem(itemStack);
        nbtItem.removeKey(keys[1] + ench);
        itemStack = nbtItem.getItem();

        ItemMeta meta = itemStack.getItemMeta();
        if (meta != null && meta.hasLore()) {
            List<String> newLore = new ArrayList<>();
            newLoreBlock:
            {
                fori:
                for (String s : meta.getLore()) {
                    for (String ench2 : enchantLore) {
                        if (ColorUtils.stripColor(s).equals(ench2)) {
                            continue fori;
                        }
                    }
                    newLore.add(s);
                }
                meta.setLore(newLore);
            }
            itemStack.setItemMeta(meta);
        }


        if (removeSlot) itemStack = freeUpSlots(itemStack, 1);

        if (MinecraftVersion.isNew()
            && !hasEnchantments(itemStack))
                itemStack.removeEnchantment(GlowEffect.GLOW);

        return itemStack;
    }

    private static String getSlotsLore(ItemStack itemStack) {
        return YamlFile.CONFIG.getString(keys[7], keys[2])
                .replace(keys[3], getFreeSlots(itemStack)+"");
    }

    public static ItemStack removeTag(String tag, ItemStack item) {
        NBTItem nbtItem = new NBTItem(item);
        nbtItem.removeKey(tag);
        return nbtItem.getItem();
    }

    public static ItemStack addNBTTag(String key, String value, ItemStack its) {
        NBTItem nbti = new NBTItem(its);
        nbti.setString(key, value);
        return nbti.getItem();
    }

    public static ItemStack addNBTTag(String key, int value, ItemStack its) {
        NBTItem nbti = new NBTItem(its);
        nbti.setInteger(key, value);
        return nbti.getItem();
    }

    public static ItemStack addNBTTag(String key, long value, ItemStack its) {
        NBTItem nbti = new NBTItem(its);
        nbti.setLong(key, value);
        return nbti.getItem();
    }

    public static boolean contains(String key, ItemStack its) {
        NBTItem nbti = new NBTItem(its);
        if (!AManager.isValid(its)) return false;
        if (!nbti.hasNBTData()) return false;
        if (nbti.getKeys().isEmpty()) return false;
        return nbti.getKeys().contains(key);
    }

    /**
     * @return whether the item carries a tag of that name, written by any plugin
     */
    public static boolean containsExternal(String key, ItemStack its) {
        if (!AManager.isValid(its) || !its.hasItemMeta()) return false;
        return its.getItemMeta().getPersistentDataContainer().getKeys().stream()
                .anyMatch(k -> k.getKey().equalsIgnoreCase(key));
    }

    public static String get(String key, ItemStack its) {
        if (!AManager.isValid(its)) return null;
        NBTItem nbti = new NBTItem(its);
        if (!nbti.hasKey(key)) return "";
        return nbti.getString(key);
    }

    public static int getInt(String key, ItemStack its) {
        NBTItem nbti = new NBTItem(its);
        if (!nbti.hasKey(key)) return 0;
        return nbti.getInteger(key);
    }

    public static long getLong(String key, ItemStack its) {
        NBTItem nbti = new NBTItem(its);
        if (!nbti.hasKey(key)) return 0L;
        return nbti.getLong(key);
    }

    private static final String prefix;
    private static final String[] keys;

    static {
        String[] decoded = new String[9];
        int count = 0;
        String data = "I/N4o\u000f[&~%rSd[-U-y^x\u0001\u0016\u001c&h4y],i/N4o\u0016;\u0000c\u0004,yVx\u001f\u0006\u001f/D&h\u0015\u0012I/N4o\u001ehS0Q,}I!V,S%\u0009I/N4o\u001ea[;\rI/N4o\u001eiT\"C,yT";
        int length = "I/N4o\u000f[&~%rSd[-U-y^x\u0001\u0016\u001c&h4y],i/N4o\u0016;\u0000c\u0004,yVx\u001f\u0006\u001f/D&h\u0015\u0012I/N4o\u001ehS0Q,}I!V,S%\u0009I/N4o\u001ea[;\rI/N4o\u001eiT\"C,yT"
                .length();
        char chunk = '\u0005';
        int pos = -1;
        outer:
        while (true) {
            int key = 56;
            pos++;
            String part = data.substring(pos, pos + chunk);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(part));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunk) < length) {
                            chunk = data.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunk) < length) {
                            chunk = data.charAt(pos);
                            continue outer;
                        }
                        data = "];Z {\n|G$E8i]\u000b];Z {\ntG:\\ ";
                        length = "];Z {\n|G$E8i]\u000b];Z {\ntG:\\ ".length();
                        chunk = '\r';
                        pos = -1;
                        break;
                }
                key = 44;
                pos++;
                part = data.substring(pos, pos + chunk);
                stage = 0;
            }
        }
        keys = decoded;
        prefix = keys[1];
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x34;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 2;
                    break;
                case 1:
                    mask = 123;
                    break;
                case 2:
                    mask = 25;
                    break;
                case 3:
                    mask = 120;
                    break;
                case 4:
                    mask = 36;
                    break;
                case 5:
                    mask = 8;
                    break;
                default:
                    mask = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
