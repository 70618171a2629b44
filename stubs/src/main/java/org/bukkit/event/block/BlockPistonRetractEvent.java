// Stand-in for Bukkit's org.bukkit.event.block.BlockPistonRetractEvent: a piston retracts, a sticky one pulling the
// blocks.
package org.bukkit.event.block;

import java.util.Collections;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.HandlerList;

public class BlockPistonRetractEvent extends BlockPistonEvent {
    private static final HandlerList HANDLERS = new HandlerList();

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }

    private final List<Block> blocks;

    public BlockPistonRetractEvent(Block block, List<Block> blocks, BlockFace direction) {
        super(block, direction);
        this.blocks = blocks;
    }

    /** Where a sticky piston pulls a block from. */
    @Deprecated
    public Location getRetractLocation() {
        return block.getRelative(getDirection()).getRelative(getDirection()).getLocation();
    }

    /** The blocks that will be moved (unmodifiable). */
    public List<Block> getBlocks() { return Collections.unmodifiableList(blocks); }
}
