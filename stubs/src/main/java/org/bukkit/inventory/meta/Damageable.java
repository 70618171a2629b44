// Stand-in for Bukkit's org.bukkit.inventory.meta.Damageable: the meta of an item with durability, adding its damage
// (the durability used up). ItemStack.getItemMeta gives one for every material with a maximum durability.
package org.bukkit.inventory.meta;

public class Damageable extends ItemMeta {
    private int damage;

    public Damageable() {
    }

    /** Stand-in part: the base fields of the given meta, with its damage when it has one. */
    public Damageable(ItemMeta base) {
        super(base);
        if (base instanceof Damageable d) damage = d.damage;
    }

    public boolean hasDamage() { return damage > 0; }
    public int getDamage() { return damage; }

    public void setDamage(int damage) { this.damage = Math.max(0, damage); }

    @Override
    public boolean isEmpty() { return super.isEmpty() && damage == 0; }

    @Override
    public Damageable clone() { return (Damageable) super.clone(); }

    @Override
    public boolean equals(Object o) { return super.equals(o) && ((Damageable) o).damage == damage; }

    @Override
    public int hashCode() { return 31 * super.hashCode() + damage; }
}
