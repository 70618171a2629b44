package net.jalrobex.ae.impl.utils.items;

import java.util.List;
import java.util.function.Consumer;

import net.jalrobex.ae.impl.utils.pdc.PDCHandler;
import net.jalrobex.ae.utils.ColorUtils;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemBuilder {
    private final ItemStack item;

    public ItemBuilder(Material material, int amount, byte data) {
        this.item = new ItemStack(material, amount);
    }

    private ItemBuilder meta(Consumer<ItemMeta> change) {
        ItemMeta meta = item.getItemMeta();
        change.accept(meta);
        item.setItemMeta(meta);
        return this;
    }

    public ItemBuilder setName(String name) {
        return meta(m -> m.setDisplayName(ColorUtils.format(name)));
    }

    public ItemBuilder setLore(List<String> lore) {
        return meta(m -> m.setLore(ColorUtils.format(lore)));
    }

    public ItemBuilder setCustomModelData(int data) {
        return meta(m -> m.setCustomModelData(data));
    }

    public ItemBuilder addPDC(String key, String value) {
        return meta(m -> PDCHandler.setString(m, key, value));
    }

    /**
     * Makes the item shine: a hidden enchantment.
     */
    public ItemBuilder setGlowing(boolean glowing) {
        if (!glowing) return this;
        return meta(m -> {
            m.addEnchant(Enchantment.DURABILITY, 1, true);
            m.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        });
    }

    public ItemBuilder addItemFlag(ItemFlag flag) {
        return meta(m -> m.addItemFlags(flag));
    }

    public ItemStack toItemStack() {
        return item;
    }
}
