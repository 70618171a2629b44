// Stand-in for Bukkit's org.bukkit.block.BlockState: a snapshot of a block's material and data at its position;
// changing it changes nothing until update() writes it to the block.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public class BlockState {
    private final Block block;
    private BlockData data;

    public BlockState(Block block) {
        this.block = block;
        this.data = block.getBlockData();
    }

    public Block getBlock() { return block; }
    public World getWorld() { return block.getWorld(); }
    public Location getLocation() { return block.getLocation(); }
    public int getX() { return block.getX(); }
    public int getY() { return block.getY(); }
    public int getZ() { return block.getZ(); }
    public Material getType() { return data.getMaterial(); }
    public void setType(Material type) { if (type != getType()) data = type.createBlockData(); }
    public BlockData getBlockData() { return data.clone(); }
    public void setBlockData(BlockData data) { this.data = data.clone(); }

    /** Writes the snapshot to the block (always: there is nothing to force here). */
    public boolean update() { return update(false, true); }

    public boolean update(boolean force) { return update(force, true); }

    public boolean update(boolean force, boolean applyPhysics) {
        block.setBlockData(data);
        return true;
    }
}
