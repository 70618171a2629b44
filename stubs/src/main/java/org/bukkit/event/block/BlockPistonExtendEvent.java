// Stand-in for Bukkit's org.bukkit.event.block.BlockPistonExtendEvent: a piston extends, pushing the blocks.
package org.bukkit.event.block;

import java.util.Collections;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.HandlerList;

public class BlockPistonExtendEvent extends BlockPistonEvent {
    private static final HandlerList HANDLERS = new HandlerList();

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }

    private final List<Block> blocks;

    public BlockPistonExtendEvent(Block block, List<Block> blocks, BlockFace direction) {
        super(block, direction);
        this.blocks = blocks;
    }

    @Deprecated
    public int getLength() { return blocks.size(); }

    /** The blocks that will be moved (unmodifiable). */
    public List<Block> getBlocks() { return Collections.unmodifiableList(blocks); }
}
