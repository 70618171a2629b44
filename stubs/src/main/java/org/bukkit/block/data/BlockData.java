// Stand-in for Bukkit's org.bukkit.block.data.BlockData: the state of a block beyond its material (here only the age
// of growing blocks, see Ageable). Material.createBlockData makes the one a material has.
package org.bukkit.block.data;

import java.util.Locale;

import org.bukkit.Material;

public class BlockData implements Cloneable {
    private final Material material;

    public BlockData(Material material) {
        this.material = material;
    }

    public Material getMaterial() { return material; }

    /** "minecraft:stone", with the states in brackets for data that has some. */
    public String getAsString() {
        return "minecraft:" + material.name().toLowerCase(Locale.ROOT);
    }

    /** Same material and the same states. */
    public boolean matches(BlockData data) {
        return equals(data);
    }

    @Override
    public BlockData clone() {
        try {
            return (BlockData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((BlockData) o).material == material;
    }

    @Override
    public int hashCode() {
        return material.hashCode();
    }

    @Override
    public String toString() {
        return "BlockData{" + getAsString() + "}";
    }
}
