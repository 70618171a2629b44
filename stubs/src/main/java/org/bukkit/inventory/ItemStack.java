// Stand-in for Bukkit's org.bukkit.inventory.ItemStack: a type, an amount and an item meta.
package org.bukkit.inventory;

import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    @Deprecated
    public ItemStack(Material type, int amount, short damage) {
        this(type, amount);
    }

    public ItemStack(ItemStack stack) {
        this(stack.type, stack.amount);
        this.meta = stack.meta == null ? null : stack.meta.clone();
    }

    public Material getType() { return type; }
    public void setType(Material type) { this.type = type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public int getMaxStackSize() { return type.getMaxStackSize(); }

    /** A copy of the meta; null for air, as on a server. */
    public ItemMeta getItemMeta() {
        if (type.isAir()) return null;
        return meta == null ? new ItemMeta() : meta.clone();
    }

    public boolean hasItemMeta() {
        return meta != null && !meta.isEmpty();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        this.meta = itemMeta == null ? null : itemMeta.clone();
        return true;
    }

    public Map<Enchantment, Integer> getEnchantments() {
        return getItemMeta() == null ? Map.of() : getItemMeta().getEnchants();
    }

    public boolean containsEnchantment(Enchantment e) { return getEnchantments().containsKey(e); }
    public int getEnchantmentLevel(Enchantment e) { return getEnchantments().getOrDefault(e, 0); }

    public void addUnsafeEnchantment(Enchantment e, int level) {
        ItemMeta m = getItemMeta();
        m.addEnchant(e, level, true);
        setItemMeta(m);
    }

    public int removeEnchantment(Enchantment e) {
        ItemMeta m = getItemMeta();
        int level = m.getEnchantLevel(e);
        m.removeEnchant(e);
        setItemMeta(m);
        return level;
    }

    /** Same type and meta, whatever the amount. */
    public boolean isSimilar(ItemStack other) {
        if (other == null) return false;
        if (other == this) return true;
        return type == other.type && Objects.equals(hasItemMeta() ? meta : null, other.hasItemMeta() ? other.meta : null);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack s && amount == s.amount && isSimilar(s);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, hasItemMeta() ? meta : null);
    }

    @Override
    public ItemStack clone() {
        return new ItemStack(this);
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + (hasItemMeta() ? ", " + meta.getDisplayName() : "") + "}";
    }
}
