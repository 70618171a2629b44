// Stand-in for Bukkit's org.bukkit.event.block.BlockFromToEvent: a liquid flows (or a dragon egg teleports) from the
// block to another.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class BlockFromToEvent extends BlockEvent implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }

    private final BlockFace face;
    private Block to;
    private boolean cancelled;

    public BlockFromToEvent(Block block, BlockFace face) {
        super(block);
        this.face = face;
    }

    public BlockFromToEvent(Block block, Block toBlock) {
        this(block, BlockFace.SELF);
        this.to = toBlock;
    }

    public BlockFace getFace() { return face; }

    public Block getToBlock() {
        if (to == null) to = block.getRelative(face);
        return to;
    }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }
}
