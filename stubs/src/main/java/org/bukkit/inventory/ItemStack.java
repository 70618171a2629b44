// Stand-in for Bukkit's org.bukkit.inventory.ItemStack: a type, an amount and an item meta (a BookMeta for a book, a
// SkullMeta for a player head, a LeatherArmorMeta for leather armour, a Damageable meta for another material with
// durability, else a plain ItemMeta).
package org.bukkit.inventory;

import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.SkullMeta;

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
        if (damage != 0 && getItemMeta() instanceof Damageable d) {
            d.setDamage(damage);
            setItemMeta(d);
        }
    }

    public ItemStack(ItemStack stack) {
        this(stack.type, stack.amount);
        this.meta = stack.meta == null ? null : stack.meta.clone();
    }

    public Material getType() { return type; }
    /** Sets the type; the meta becomes the kind the new type carries. */
    public void setType(Material type) {
        this.type = type;
        if (meta != null) meta = type.isAir() ? null : metaFor(type, meta);
    }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public int getMaxStackSize() { return type.getMaxStackSize(); }

    /** The damage the item has taken (its Damageable meta's), 0 for an item without durability. */
    @Deprecated
    public short getDurability() {
        return getItemMeta() instanceof Damageable d ? (short) d.getDamage() : 0;
    }

    /** The client's translation key: "item.minecraft.diamond_sword", "block.minecraft.stone". */
    public String getTranslationKey() {
        return (type.isBlock() ? "block" : "item") + ".minecraft." + type.name().toLowerCase(java.util.Locale.ROOT);
    }

    /** A copy of the meta, of the kind the type carries; null for air, as on a server. */
    public ItemMeta getItemMeta() {
        if (type.isAir()) return null;
        return metaFor(type, meta);
    }

    /** Stand-in part: the meta of the kind the material carries, with what the given one (if any) holds. */
    private static ItemMeta metaFor(Material type, ItemMeta base) {
        if (type == Material.PLAYER_HEAD) {
            return base == null ? new SkullMeta() : base instanceof SkullMeta s ? s.clone() : new SkullMeta(base);
        }
        if (type == Material.WRITTEN_BOOK || type == Material.WRITABLE_BOOK) {
            return base == null ? new BookMeta() : base instanceof BookMeta b ? b.clone() : new BookMeta(base);
        }
        if (type.name().startsWith("LEATHER_") && type != Material.LEATHER) {
            return base == null ? new LeatherArmorMeta()
                    : base instanceof LeatherArmorMeta l ? l.clone() : new LeatherArmorMeta(base);
        }
        if (type == Material.ENCHANTED_BOOK) {
            return base == null ? new EnchantmentStorageMeta()
                    : base instanceof EnchantmentStorageMeta e ? e.clone() : new EnchantmentStorageMeta(base);
        }
        if (type.getMaxDurability() > 0) {
            return base == null ? new Damageable() : base instanceof Damageable d ? d.clone() : new Damageable(base);
        }
        return base == null ? new ItemMeta() : base.getClass() == ItemMeta.class ? base.clone() : new ItemMeta(base);
    }

    public boolean hasItemMeta() {
        return meta != null && !meta.isEmpty();
    }

    /** Stores a copy, turned into the kind of meta the type carries. */
    public boolean setItemMeta(ItemMeta itemMeta) {
        this.meta = itemMeta == null || type.isAir() ? null : metaFor(type, itemMeta);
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
