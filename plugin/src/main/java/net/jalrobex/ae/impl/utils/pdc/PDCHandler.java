package net.jalrobex.ae.impl.utils.pdc;

import net.jalrobex.ae.impl.utils.nbt.backend.NBTCompound;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataHolder;
import org.bukkit.persistence.PersistentDataType;

/**
 * Values kept in an item's persistent data, under keys of this plugin.
 */
public final class PDCHandler {

    private PDCHandler() {
    }

    private static NamespacedKey key(String key) {
        return NBTCompound.toKey(key);
    }

    public static <T, Z> void set(PersistentDataHolder holder, String key, PersistentDataType<T, Z> type, Z value) {
        holder.getPersistentDataContainer().set(key(key), type, value);
    }

    public static void setString(ItemMeta meta, String key, String value) {
        meta.getPersistentDataContainer().set(key(key), PersistentDataType.STRING, value);
    }

    public static void setInt(ItemMeta meta, String key, int value) {
        meta.getPersistentDataContainer().set(key(key), PersistentDataType.INTEGER, value);
    }

    public static void setLong(ItemMeta meta, String key, long value) {
        meta.getPersistentDataContainer().set(key(key), PersistentDataType.LONG, value);
    }

    public static boolean contains(ItemMeta meta, String key) {
        return meta.getPersistentDataContainer().getKeys().contains(key(key));
    }

    public static boolean has(ItemMeta meta, String key, PersistentDataType<?, ?> type) {
        return meta.getPersistentDataContainer().has(key(key), type);
    }

    public static boolean hasString(ItemMeta meta, String key) {
        return has(meta, key, PersistentDataType.STRING);
    }

    public static boolean hasInt(ItemMeta meta, String key) {
        return has(meta, key, PersistentDataType.INTEGER);
    }

    public static String getString(ItemMeta meta, String key) {
        return meta.getPersistentDataContainer().get(key(key), PersistentDataType.STRING);
    }

    public static int getInt(ItemMeta meta, String key) {
        return meta.getPersistentDataContainer().get(key(key), PersistentDataType.INTEGER);
    }

    public static long getLong(ItemMeta meta, String key) {
        return meta.getPersistentDataContainer().get(key(key), PersistentDataType.LONG);
    }

    public static void remove(ItemMeta meta, String key) {
        meta.getPersistentDataContainer().remove(key(key));
    }
}
