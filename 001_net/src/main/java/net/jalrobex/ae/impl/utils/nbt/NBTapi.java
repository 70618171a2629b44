/*
 * Reads and writes tagged values on item stacks by handing the item's meta to PDCHandler. Each
 * writer fetches the meta, changes it through PDCHandler, then writes it back with setItemMeta, so
 * the change lands on the stack. Readers return a default instead of failing when the item is null
 * or has no value under the tag.
 */
package net.jalrobex.ae.impl.utils.nbt;

import net.jalrobex.ae.impl.utils.pdc.PDCHandler;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class NBTapi {

    /**
     * Writers change the stack passed in and return that same stack, so calls can be chained.
     */
    public static ItemStack addNBTTag(String tag, String value, ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        PDCHandler.setString(meta, tag, value);
        item.setItemMeta(meta);
        return item;
    }

    public static ItemStack addNBTTag(String tag, int i, ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        PDCHandler.setInt(meta, tag, i);
        item.setItemMeta(meta);
        return item;
    }

    public static ItemStack addNBTTag(String tag, long i, ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        PDCHandler.setLong(meta, tag, i);
        item.setItemMeta(meta);
        return item;
    }

    public static boolean contains(String tag, ItemStack item) {
        // Null or air stacks report false before any meta is read.
        if(item == null || item.getType().equals(Material.AIR)) return false;
        if(item.hasItemMeta() && PDCHandler.contains(item.getItemMeta(), tag))
            return true;
        return false;
    }

    /**
     * Returns null for a null or air item, or when no string is stored under the tag.
     */
    public static String get(String tag, ItemStack item) {
        if(item == null || item.getType().isAir()) return null;
        if(item.hasItemMeta() && PDCHandler.hasString(item.getItemMeta(), tag)) {
            return PDCHandler.getString(item.getItemMeta(), tag);
        }
        return null;
    }

    /**
     * Returns null for a null or air item, but 0 when the item simply lacks an int under the key.
     */
    public static Integer getInt(String key, ItemStack item) {
        if (item == null || item.getType().isAir()) return null;
        if (PDCHandler.hasInt(item.getItemMeta(), key)) {
            return PDCHandler.getInt(item.getItemMeta(), key);
        }
        return 0;
    }

    /**
     * Returns 0 both for a null item and for a missing long, so callers cannot tell the two apart.
     */
    public static long getLong(String tag, ItemStack item) {
        if(item == null) return 0;
        if(PDCHandler.has(item.getItemMeta(), tag, PersistentDataType.LONG)) {
            return PDCHandler.getLong(item.getItemMeta(), tag);
        }
        return 0;
    }

    public static ItemStack removeTag(String tag, ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        PDCHandler.remove(meta, tag);
        item.setItemMeta(meta);
        return item;
    }

}
