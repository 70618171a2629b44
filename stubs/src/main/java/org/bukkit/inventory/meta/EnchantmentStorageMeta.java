// Stand-in for Bukkit's org.bukkit.inventory.meta.EnchantmentStorageMeta: the meta of an enchanted book, adding the
// enchantments it stores (to pass on at an anvil). ItemStack.getItemMeta gives one for ENCHANTED_BOOK.
package org.bukkit.inventory.meta;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.enchantments.Enchantment;

public class EnchantmentStorageMeta extends ItemMeta {
    private Map<Enchantment, Integer> stored = new LinkedHashMap<>();

    public EnchantmentStorageMeta() {
    }

    /** Stand-in part: the base fields of the given meta, with its stored enchantments when it has them. */
    public EnchantmentStorageMeta(ItemMeta base) {
        super(base);
        if (base instanceof EnchantmentStorageMeta s) stored = new LinkedHashMap<>(s.stored);
    }

    public boolean hasStoredEnchants() { return !stored.isEmpty(); }
    public Map<Enchantment, Integer> getStoredEnchants() { return new LinkedHashMap<>(stored); }
    public int getStoredEnchantLevel(Enchantment e) { return stored.getOrDefault(e, 0); }

    public boolean addStoredEnchant(Enchantment e, int level, boolean ignoreLevelRestriction) {
        if (!ignoreLevelRestriction && level > e.getMaxLevel()) return false;
        return !Objects.equals(stored.put(e, level), level);
    }

    @Override
    public boolean isEmpty() { return super.isEmpty() && stored.isEmpty(); }

    @Override
    public EnchantmentStorageMeta clone() {
        EnchantmentStorageMeta copy = (EnchantmentStorageMeta) super.clone();
        copy.stored = new LinkedHashMap<>(stored);
        return copy;
    }

    @Override
    public boolean equals(Object o) { return super.equals(o) && ((EnchantmentStorageMeta) o).stored.equals(stored); }

    @Override
    public int hashCode() { return 31 * super.hashCode() + stored.hashCode(); }
}
