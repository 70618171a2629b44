package net.jalrobex.ae.impl.utils.nbt.backend;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * The NBT-style values of an item (see {@link NBTCompound}). It works on a copy of the item: {@link #getItem()}
 * returns the item with the changes made. Air or no item has no values, and writing to it does nothing.
 */
public class NBTItem extends NBTCompound {
    private final ItemStack item;
    private final ItemMeta meta;

    public NBTItem(ItemStack item) {
        this.item = item == null ? null : item.clone();
        this.meta = this.item == null || this.item.getType().isAir() ? null : this.item.getItemMeta();
    }

    /**
     * @return a copy of the item with the changes made
     */
    public ItemStack getItem() {
        return item == null ? null : item.clone();
    }

    /**
     * @return whether the item holds any value of this plugin
     */
    public boolean hasNBTData() {
        return !getKeys().isEmpty();
    }

    PersistentDataContainer data() {
        return meta == null ? null : meta.getPersistentDataContainer();
    }

    void save() {
        if (meta != null) item.setItemMeta(meta);
    }
}
