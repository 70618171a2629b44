package net.jalrobex.ae.impl.utils.pdc;

import net.jalrobex.ae.impl.utils.nbt.backend.NBTCompound;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataHolder;
import org.bukkit.persistence.PersistentDataType;

/**
 * Values kept in persistent data, under keys of this plugin.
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

    public static boolean contains(ItemMeta meta, String key) {
        return meta.getPersistentDataContainer().getKeys().contains(key(key));
    }
}
