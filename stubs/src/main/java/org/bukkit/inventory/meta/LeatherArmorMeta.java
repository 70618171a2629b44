// Stand-in for Bukkit's org.bukkit.inventory.meta.LeatherArmorMeta: the meta of leather armour, adding its dye colour.
// Leather armour has durability, so this is a Damageable meta too. ItemStack.getItemMeta gives one for LEATHER_*.
package org.bukkit.inventory.meta;

import java.util.Objects;

import org.bukkit.Color;

public class LeatherArmorMeta extends Damageable {
    /** The colour of undyed leather. */
    private static final Color DEFAULT_LEATHER_COLOR = Color.fromRGB(0xA0, 0x65, 0x40);

    private Color color;

    public LeatherArmorMeta() {
    }

    /** Stand-in part: the base fields (and damage) of the given meta, with its colour when it has one. */
    public LeatherArmorMeta(ItemMeta base) {
        super(base);
        if (base instanceof LeatherArmorMeta l) color = l.color;
    }

    /** The dye colour, or that of undyed leather. */
    public Color getColor() { return color == null ? DEFAULT_LEATHER_COLOR : color; }

    /** Null takes the dye off. */
    public void setColor(Color color) { this.color = DEFAULT_LEATHER_COLOR.equals(color) ? null : color; }

    @Override
    public boolean isEmpty() { return super.isEmpty() && color == null; }

    @Override
    public LeatherArmorMeta clone() { return (LeatherArmorMeta) super.clone(); }

    @Override
    public boolean equals(Object o) { return super.equals(o) && Objects.equals(((LeatherArmorMeta) o).color, color); }

    @Override
    public int hashCode() { return 31 * super.hashCode() + Objects.hashCode(color); }
}
