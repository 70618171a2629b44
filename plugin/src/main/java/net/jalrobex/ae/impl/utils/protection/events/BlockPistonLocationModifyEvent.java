/*
 * Cancellable event describing where a piston will move blocks, as a map from each block to the
 * block it moves into. BlockModifyListener builds the map and raises this event, and cancels the
 * piston when any listener cancels it. Listeners may read the map but cannot change it.
 */
package net.jalrobex.ae.impl.utils.protection.events;

import java.util.Collections;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

public class BlockPistonLocationModifyEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    
    @Getter @Setter
    private boolean cancelled = false;
    
    /**
     * Keys are blocks being moved, values are their destinations in the push direction.
     */
    @Getter private final Map<Block, Block> blockMappings;
    
    /**
     * Piston extend/retract event
     *
     * @param blockMappings block > relative mapping
     */
    public BlockPistonLocationModifyEvent(final Map<Block, Block> blockMappings) {
        // unmodifiableMap returns a read-only view over the caller's map, so listeners cannot add
        // or remove mappings through the getter.
        this.blockMappings = Collections.unmodifiableMap(blockMappings);
    }
    
    @Override
    @NotNull
    public HandlerList getHandlers() {
        return HANDLERS;
    }
    
    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
    
}
