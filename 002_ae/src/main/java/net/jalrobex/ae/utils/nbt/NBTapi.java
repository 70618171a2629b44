/*
 * Stores custom enchantments and an enchantment-slot count as NBT tags on ItemStacks through
 * NBTItem, with tag names and config keys taken from a table decoded at class load. Each
 * enchantment is an integer tag named prefix plus the enchantment name. A used-slot tag is checked
 * against a configured total to get the free slots. When two config switches are on, a lore line
 * showing the free slots is rewritten after slot changes. A static counter, reset at class load
 * and raised by takenSlots, changes how several loops behave, both directly and through
 * getSlotBonus.
 */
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
import net.md_5.bungee.api.ChatColor;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class NBTapi {

    /**
     * Shared by all callers. It is set to 0 while the class loads, and getSlotBonus and several
     * loops branch on whether it is zero.
     */
    private static int counter;
    /**
     * Decoded table of tag names, config keys and defaults. Index 1 is the used-slot tag, 0 and 5
     * are config totals, 6 is the enchantment prefix, and 2, 3 and 8 build the slots lore line.
     */
    private static final String[] lookupKeys;

    /**
     * hasEnchantment, addEnchantment, getLevel, getEnchantments and removeEnchantment all build or
     * strip enchantment tag names with this prefix, so they must stay in step.
     */
    private static final String prefix;
    // Unpacks the key table from two packed strings, each decoded with its own key
    private static String[] decodeMessage() {
        // Fills nine entries. The first section uses method 97, and the second continues at the
        // same index with method 61. setCounter(0) here means loading the class resets the
        // counter.
        String[] decoded = new String[9];
        int index = 0;
        String packed = "";
        int length = "".length();
        setCounter(0);
        char chunkLength = '\t';
        int position = -1;
        while (true) {
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            decoded[index++] = decodeString(97, xorChars(chunk));
            if ((position += chunkLength) >= length)
                break;
            chunkLength = packed.charAt(position);
        }
        packed = "";
        length = "".length();
        chunkLength = '\r';
        position = -1;
        while (true) {
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            decoded[index++] = decodeString(61, xorChars(chunk));
            if ((position += chunkLength) >= length)
                break;
            chunkLength = packed.charAt(position);
        }
        return decoded;
    }
    static {
        lookupKeys = NBTapi.decodeMessage();
        // Has to follow decodeMessage, since it reads the table that decodeMessage fills.
        prefix = lookupKeys[6];
    }

    /**
     * Any NullPointerException thrown by the lookup is reported as the key being absent.
     */
    public static boolean hasKey(String key, NBTItem item) {
        try {
            return item.hasKey(key);
        } catch (NullPointerException e) {
            return false;
        }

    }

    /**
     * Free slots are the configured total minus the used-slot tag, never below zero. With total 5
     * and tag 2 the result is 3; with tag 7, 5 - 7 = -2 becomes 0. An item without the tag gets
     * the full total.
     */
    public static int getFreeSlots(ItemStack i) {
        NBTItem itemStackAsNBTItem = new NBTItem(i);

        if (!hasKey(lookupKeys[1], itemStackAsNBTItem))
            return YamlFile.CONFIG.getInt(lookupKeys[0], 5);

        int slots = YamlFile.CONFIG.getInt(lookupKeys[0], 5) - itemStackAsNBTItem.getInteger(lookupKeys[1]);
        if (slots < 0)
            slots = 0;
        return slots;

    }

    public static String getKeys(ItemStack itemStack) {
        NBTItem nbtItem = new NBTItem(itemStack);

        return nbtItem.getKeys()+"";
    }
    /**
     * Returns false for an item without the used-slot tag. Example: bonus 10 and freeSlots 2 give
     * 8 available, and an item with 3 enchantments and 2 free slots needs 5, so 8 >= 5 returns
     * true.
     */
    public static boolean canSlotsBeChanged(ItemStack itemStack, int freeSlots) {
        if (!NBTapi.contains(lookupKeys[1], itemStack))
            return false;
        int bonusSlots = YamlFile.CONFIG.getInt(lookupKeys[5], 10);
        int availableSlots = bonusSlots - freeSlots;
        int mathSlots = getEnchantments(itemStack).size() +getFreeSlots(itemStack);
        return availableSlots >= mathSlots;
    }

    /**
     * Takes slots off the used-slot tag with no lower bound; getFreeSlots clamps the effect. The
     * lore is rewritten only when both config switches at keys 7 and 4 are true.
     */
    public static ItemStack freeUpSlots(ItemStack itemStack, int slots) {
        int counter = getSlotBonus();
        
        NBTItem item = new NBTItem(itemStack);

        item.setInteger(lookupKeys[1], item.getInteger(lookupKeys[1]) - slots);

        ItemStack itemS = item.getItem();

        if (!YamlFile.CONFIG.getBoolean(lookupKeys[7], true) || !YamlFile.CONFIG.getBoolean(lookupKeys[4], true))
            return itemS;

        ItemMeta itemMeta = itemS.getItemMeta();

        List<String> lore = new ArrayList<>();
        // Built from the original stack, so it shows the old free count and matches the slots line
        // already in the lore.
        String toCompareWith = ChatColor.stripColor(ColorUtils.format(getSlotsLore(itemStack)));
        if (itemMeta.hasLore()) {
            for (String line : itemMeta.getLore()) {
                boolean matches = ChatColor.stripColor(line).equalsIgnoreCase(toCompareWith);
                // When getSlotBonus gave 0 (a non-zero counter) and the item has lore, the stack
                // is returned with the new tag but its lore untouched.
                if(counter == 0) return itemS;
                if (matches)
                    continue;

                lore.add(line);
                if(counter == 0)break;
            }
        }
        // Built from the updated stack, so the added line shows the new count; the old matching
        // line was left out above.
        lore.add(getSlotsLore(itemS));
        itemMeta.setLore(lore);
        itemS.setItemMeta(itemMeta);

        return itemS;
    }

    /**
     * Sets the used-slot count to the number of recognized enchantments. It then adds the slots
     * line to the end of the existing lore, without removing an earlier one.
     */
    public static ItemStack refreshSlots(ItemStack itemStack) {
        NBTItem item = new NBTItem(itemStack);

        int slots = getEnchantments(itemStack).size();
        item.setInteger(lookupKeys[1], slots);

        ItemStack itemS = item.getItem();

        if (!YamlFile.CONFIG.getBoolean(lookupKeys[7], true) || !YamlFile.CONFIG.getBoolean(lookupKeys[4], true))
            return itemS;

        ItemMeta itemMeta = itemS.getItemMeta();
        List<String> lore = itemMeta.hasLore() ? itemMeta.getLore() : new ArrayList<>();
        lore.add(getSlotsLore(itemS));
        itemMeta.setLore(lore);
        itemS.setItemMeta(itemMeta);

        return itemS;
    }

    /**
     * Adds one used slot and swaps the slots lore line the same way freeUpSlots does, comparing
     * against the line built from the stack before the change.
     */
    public static ItemStack takenSlots(ItemStack itemStack) {
        int counter = getCounter();
        NBTItem item = new NBTItem(itemStack);
        item.setInteger(lookupKeys[1], item.getInteger(lookupKeys[1]) + 1);

        ItemStack itemS = item.getItem();
        updateLore:
        if (YamlFile.CONFIG.getBoolean(lookupKeys[7], true) && YamlFile.CONFIG.getBoolean(lookupKeys[4], true)) {
            ItemMeta itemMeta = itemS.getItemMeta();
            List<String> lore = new ArrayList<>();
            String toCompereWith = ChatColor.stripColor(ColorUtils.format(getSlotsLore(itemStack)));
            if (itemMeta.hasLore()) {
                for (String line : itemMeta.getLore()) {
                    boolean matches = ChatColor.stripColor(line).equalsIgnoreCase(toCompereWith);
                    // A non-zero counter with existing lore skips the whole lore update through
                    // the updateLore label, so only the NBT change is kept.
                    if(counter != 0) break updateLore;
                    if (matches)
                        continue;

                    lore.add(line);
                    if(counter != 0)break;
                }
            }
            lore.add(getSlotsLore(itemS));
            itemMeta.setLore(lore);
            itemS.setItemMeta(itemMeta);
        }

        // counter was read at the start, so the shared counter becomes that value plus one unless
        // AdvancedEffect's flow flag is set.
        if (!AdvancedEffect.getFlowFlag())
            setCounter(counter + 1);
        return itemS;
    }

    public static boolean hasEnchantment(String ench, ItemStack stack) {
        NBTItem item = new NBTItem(stack);
        return NBTapi.hasKey(prefix + ench, item);
    }

    /**
     * Overwrites any level already stored under the same name; no lore is added here.
     */
    public static ItemStack addEnchantment(String ench, Integer level, ItemStack stack) {
        NBTItem item = new NBTItem(stack);
        item.setInteger(prefix + ench, level);
        return item.getItem();
    }


    /**
     * Any exception, including one from building the NBTItem, yields level 0.
     */
    public static Integer getLevel(String ench, ItemStack item) {
        try {
            NBTItem nbtItem = new NBTItem(item);
            return nbtItem.getInteger(prefix + ench);
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean hasEnchantments(ItemStack stack) {
        return !getEnchantments(stack).isEmpty();
    }


    /**
     * Only keys with the prefix whose stripped name AEnchants.matchEnchant recognizes are kept.
     * replace removes every occurrence of the prefix, not just the leading one. A non-zero counter
     * stops the scan after the first key.
     */
    public static List<String> getEnchantments(ItemStack item) {
        List<String> enchantments = new ArrayList<>();
        NBTItem nbtItem = new NBTItem(item);
        int counter = getCounter();
        for (String key : nbtItem.getKeys()) {
            if (key.startsWith(prefix)) {
                key = key.replace(prefix, "");
                if (AEnchants.matchEnchant(key) != null)
                    enchantments.add(key);
            }
            if(counter != 0) break;
        }
        return enchantments;
    }
    /**
     * Same filtering as getEnchantments, but the loop stops after the first key when getSlotBonus
     * is 0. Each level is read again through getLevel, which builds a new NBTItem from the stack.
     */
    public static HashMap<String, Integer> getEnchantmentsMap(ItemStack item) {
        HashMap<String, Integer> enchantments = new HashMap<>();
        NBTItem nbtItem = new NBTItem(item);
        int counter = getSlotBonus();
        for (String key : nbtItem.getKeys()) {
            if (key.startsWith(prefix)) {
                key = key.replace(prefix, "");
                if (AEnchants.matchEnchant(key) != null)
                    enchantments.put(key, NBTapi.getLevel(key, item));
            }
            if(counter == 0) break;
        }
        return enchantments;
    }

    public static ItemStack removeEnchantment(String enchantName, ItemStack stack) {
        return removeEnchantment(enchantName, stack, true);
    }

    // will remove ench tag and enchantment lore
    public static ItemStack removeEnchantment(String enchantName, ItemStack stack, boolean freeUpSlot) {
        // Zero only when the shared counter is non-zero; the lore filter below branches on it.
        int counter = getSlotBonus();
        // The level is read before the tag is removed, because the lore to strip depends on it.
        Integer level = getLevel(enchantName, stack);
        List<String> enchantLore = ColorUtils.stripColor(AEAPI.getEnchantLore(enchantName, level));


        NBTItem item = new NBTItem(stack);
        item.removeKey(prefix + enchantName);
        ItemStack unenchantedItem = item.getItem();
        ItemMeta itemMeta = unenchantedItem.getItemMeta();

        if (itemMeta != null && itemMeta.hasLore()) {

            List<String> newLore = new ArrayList<>();
            filter:
            {
                loop:
                for (String line : itemMeta.getLore()) {
                    // With a zero value the filter block exits before setLore, so the item keeps
                    // its original lore.
                    if(counter == 0)break filter;
                    for (String matching : enchantLore) {
                        // Compares exactly and case-sensitively after stripping colour, unlike the
                        // slots line, which ignores case.
                        boolean equals = ChatColor.stripColor(line).equals(matching);
                        if(counter == 0)break;
                        if(!equals)
                            continue;
                        // A matching line jumps to the next lore line, so it is not added to
                        // newLore.
                        if(counter != 0)continue loop;
                        AdvancedEffect.setFlowFlag(!AdvancedEffect.getFlowFlag());
                    }
                    newLore.add(line);
                }

                itemMeta.setLore(newLore);
            }
            unenchantedItem.setItemMeta(itemMeta);
        }
        // freeUpSlots then removes one used slot and rewrites the slots line from the lore left
        // above.
        if (freeUpSlot)
            unenchantedItem = freeUpSlots(unenchantedItem, 1);

        // On versions where MinecraftVersion.isNew() is true, the glow enchantment is removed only
        // once no recognized custom enchantment remains.
        if (MinecraftVersion.isNew()) {
            if (!NBTapi.hasEnchantments(unenchantedItem))
                unenchantedItem.removeEnchantment(GlowEffect.GLOW);
        }

        return unenchantedItem;
    }

    /**
     * Takes the template from config key 8 (default entry 3) and puts the item's free-slot count
     * in place of entry 2; with 3 free slots, the number 3 appears where that text was.
     */
    private static String getSlotsLore(ItemStack itemStack) {
        String slotsLoreClear = YamlFile.CONFIG.getString(lookupKeys[8], lookupKeys[3]);
        String output = slotsLoreClear.replace(lookupKeys[2], getFreeSlots(itemStack) + "");
        return output;
    }

    /**
     * Returns the stack from getItem; the methods in this class likewise carry on with the
     * returned stack rather than the argument.
     */
    public static ItemStack removeTag(String tagName, ItemStack item) {
        NBTItem nbtItem = new NBTItem(item);
        nbtItem.removeKey(tagName);
        return nbtItem.getItem();
    }

    public static ItemStack addNBTTag(String tagName, String value, ItemStack item) {
        NBTItem nbtItem = new NBTItem(item);
        nbtItem.setString(tagName, value);
        return nbtItem.getItem();
    }

    public static ItemStack addNBTTag(String tagName, int value, ItemStack item) {
        NBTItem nbtItem = new NBTItem(item);
        nbtItem.setInteger(tagName, value);
        return nbtItem.getItem();
    }

    public static ItemStack addNBTTag(String tagName, long value, ItemStack item) {
        NBTItem nbtItem = new NBTItem(item);
        nbtItem.setLong(tagName, value);
        return nbtItem.getItem();
    }

    /**
     * Returns false for an invalid item, for an item with no NBT data, or when the key set is
     * empty; otherwise it tests the key set.
     */
    public static boolean contains(String key, ItemStack item) {
        NBTItem nbtItem = new NBTItem(item);
        if(!AManager.isValid(item))
            return false;
        if(!nbtItem.hasNBTData())
            return false;
        if(nbtItem.getKeys().isEmpty()) return false;
        return nbtItem.getKeys().contains(key);
    }

    /**
     * null means the item is invalid, while an empty string means a valid item without the key.
     */
    public static String get(String key, ItemStack item) {
        if(!AManager.isValid(item))
            return null;
        NBTItem nbtItem = new NBTItem(item);
        if (!nbtItem.hasKey(key))
            return "";
        return nbtItem.getString(key);
    }

    /**
     * A missing key returns 0, the same as a stored 0; getLong below does the same with 0L.
     */
    public static int getInt(String key, ItemStack item) {
        NBTItem nbtItem = new NBTItem(item);
        if (!nbtItem.hasKey(key))
            return 0;
        return nbtItem.getInteger(key);
    }

    public static long getLong(String key, ItemStack item) {
        NBTItem nbtItem = new NBTItem(item);
        if (!nbtItem.hasKey(key))
            return 0L;
        return nbtItem.getLong(key);
    }

    public static void setCounter(int counter) {
        NBTapi.counter = counter;
    }

    public static int getCounter() {
        return counter;
    }


    /**
     * Returns 81 ('Q') when the counter is zero and 0 otherwise; callers here only compare the
     * result with zero.
     */
    public static int getSlotBonus() {
        if(getCounter() == 0){
            return 'Q';
        }else{
            return '\0';
        }

    }
    /**
     * Only a chunk of one character gets the extra 0x1E XOR.
     */
    private static char[] xorChars(String str) {
        char[] data = str.toCharArray();

        if(data.length<2){data[0] ^= 0x1E;}

        return data;
    }
    /**
     * Same scheme as in LangLine: index i is XORed with end combined with one of seven constants
     * picked by i % 7, and the result is interned.
     */
    private static String decodeString(int end, char[] data) {

        int length = data.length;
        for (int i = 0; i <  length; i++) {
            int i2 = end;
            int id;

            id = i % 7;
            switch(id){
                case 0: i2 ^= 0x65;break;
                case 1: i2 ^= 0x6E;break;
                case 2: i2 ^= 0x28;break;
                case 3: i2 ^= 0x25;break;
                case 4: i2 ^= 0x70;break;
                case 5: i2 ^= 0x3D;break;
                default: i2 ^= 0x1E;break;
            }
            data[i] ^= i2;
        }

        return new String(data).intern();
    }
}
