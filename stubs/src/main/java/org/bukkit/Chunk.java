// Stand-in for Bukkit's org.bukkit.Chunk: a 16 x 16 column of a world's blocks, by chunk coordinates.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;

public class Chunk {
    private final World world;
    private final int x, z;

    public Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getZ() { return z; }

    /** Snapshots of the chunk's blocks that hold an inventory (chests). */
    public BlockState[] getTileEntities() {
        List<BlockState> states = new ArrayList<>();
        for (Block block : world.setBlocks()) {
            if (block.getX() >> 4 == x && block.getZ() >> 4 == z && block.getType() == Material.CHEST) {
                states.add(block.getState());
            }
        }
        return states.toArray(new BlockState[0]);
    }
}
