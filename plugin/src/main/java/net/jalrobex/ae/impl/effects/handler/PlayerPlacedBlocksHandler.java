/*
 * Tags player-placed blocks with plugin-owned "non-natural" metadata. The tag is added on
 * placement, cleared when a block is broken or modified, and moved with blocks shifted by pistons.
 */
package net.jalrobex.ae.impl.effects.handler;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;

import net.jalrobex.ae.impl.utils.protection.events.BlockModifyEvent;
import net.jalrobex.ae.impl.utils.protection.events.BlockPistonLocationModifyEvent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.Plugin;

@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@RequiredArgsConstructor
public class PlayerPlacedBlocksHandler implements Listener {
    /**
     * This owns the metadata; removeMetadata only clears values that were set under this plugin.
     */
    Plugin plugin;

    @EventHandler(ignoreCancelled = true)
    private void onBlockPlace(BlockPlaceEvent event) {
        event.getBlockPlaced().setMetadata("non-natural", new FixedMetadataValue(plugin, "true"));
    }

    /**
     * MONITOR priority with ignoreCancelled means the tag is cleared only after all other
     * listeners have run and the break still stands.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onBlockBreak(BlockBreakEvent event) {
        event.getBlock().removeMetadata("non-natural", plugin);
    }

    @EventHandler(ignoreCancelled = true)
    private void onBlockModify(BlockModifyEvent event) {
        event.getBlock().removeMetadata("non-natural", plugin);
    }

    @EventHandler(ignoreCancelled = true)
    private void onBlockPistonModify(BlockPistonLocationModifyEvent event) {
        // Sources are cleared before destinations are tagged, so a block that is both a source and
        // a destination in a pushed row stays tagged. Every destination is tagged, whether or not
        // its source carried the tag.
        event.getBlockMappings().keySet().forEach(block -> {
            block.removeMetadata("non-natural", plugin);
        });

        event.getBlockMappings().values().forEach(block -> {
            block.setMetadata("non-natural", new FixedMetadataValue(plugin, "true"));
        });
    }
}
