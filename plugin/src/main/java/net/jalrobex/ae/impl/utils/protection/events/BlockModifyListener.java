/*
 * Turns many vanilla block-changing events into one BlockModifyEvent per affected block through
 * fire, and cancels the vanilla event, or drops just the vetoed blocks from an explosion, when a
 * listener cancels. Piston moves also raise a BlockPistonLocationModifyEvent carrying each moved
 * block and its destination. Every handler sets ignoreCancelled, so events another plugin already
 * cancelled raise nothing.
 */
package net.jalrobex.ae.impl.utils.protection.events;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.PistonMoveReaction;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockFadeEvent;
import org.bukkit.event.block.BlockFertilizeEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.block.BlockPistonEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.world.StructureGrowEvent;

public class BlockModifyListener implements Listener {

    /**
     * Dispatches a new BlockModifyEvent synchronously and returns true when no listener cancelled
     * it, meaning the change may go ahead.
     */
    private boolean fire(final Block block) {
        final BlockModifyEvent event = new BlockModifyEvent(block);
        Bukkit.getPluginManager().callEvent(event);
        return !event.isCancelled();
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    private void onEntityChangeBlock(final EntityChangeBlockEvent event) {
        final Block block = event.getBlock();
        // An entity setting a block to the material it already has is no real change, so no event
        // is raised.
        if (event.getTo() == block.getType()) return;
        if (!this.fire(block))
            event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    private void onIgnite(final BlockIgniteEvent event) {
        if (!this.fire(event.getBlock()))
            event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    private void onExplode(final BlockExplodeEvent event) {
        // removeIf fires once per block and removes only the vetoed ones, so the explosion still
        // destroys the rest.
        event.blockList().removeIf(block -> !this.fire(block));
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    private void onExplode(final EntityExplodeEvent event) {
        event.blockList().removeIf(block -> !this.fire(block));
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    private void onBurn(final BlockBurnEvent event) {
        if (!this.fire(event.getBlock()))
            event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    private void onPiston(final BlockPistonExtendEvent event) {
        this.onPiston(event.getBlocks(), event);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    private void onPiston(final BlockPistonRetractEvent event) {
        this.onPiston(event.getBlocks(), event);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    private void onFade(final BlockFadeEvent event) {
        final Block block = event.getBlock();
        // Burning fire dying out is never reported, and neither is a fade that leaves the material
        // unchanged.
        if (block.getType() == Material.FIRE) return;
        if (event.getNewState().getType() == block.getType()) return;
        if (!this.fire(block))
            event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onStructure(final StructureGrowEvent event) {
        // anyMatch stops at the first vetoed block, so blocks after it get no event before the
        // whole growth is cancelled.
        if (event.getBlocks().stream().map(BlockState::getBlock).anyMatch(block -> !this.fire(block)))
            event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onFertilize(final BlockFertilizeEvent event) {
        // Same short-circuit as structure growth: the first veto cancels all fertilizer changes.
        if (event.getBlocks().stream().map(BlockState::getBlock).anyMatch(block -> !this.fire(block)))
            event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onBlockChange(final BlockFromToEvent event) {
        // Only the destination block of the flow is checked, not the source.
        if (!this.fire(event.getToBlock()))
            event.setCancelled(true);
    }

    private void onPiston(final List<Block> list, final BlockPistonEvent event) {
        final Block block = event.getBlock();
        final BlockFace direction = event.getDirection();
        // Checks the block directly in front of the piston: a piston at 0,64,0 moving east adds
        // 1,0,0 and checks 1,64,0.
        if (!this.fire(block.getLocation().add(direction.getModX(), direction.getModY(), direction.getModZ()).getBlock()))
            event.setCancelled(true);
        list.forEach(pushed -> {
            // Blocks that break when pushed are destroyed, so each gets its own BlockModifyEvent,
            // and forEach keeps going after a veto so every one is fired.
            if (pushed.getPistonMoveReaction() != PistonMoveReaction.BREAK) return;
            if (!this.fire(pushed))
                event.setCancelled(true);
        });
        // LinkedHashMap keeps the mappings in the order the piston event listed the blocks.
        final Map<Block, Block> blockMappings = new LinkedHashMap<>();
        // Blocks that move rather than break map to their neighbour in the push direction,
        // skipping any block whose neighbour equals itself.
        list.stream().filter(pushed -> pushed.getPistonMoveReaction() != PistonMoveReaction.BREAK).
                filter(pushed -> !pushed.getRelative(direction).equals(pushed)).
                forEach(pushed -> blockMappings.put(pushed, pushed.getRelative(direction)));
        // With no moving blocks, for example when every pushed block breaks, no move event is
        // raised.
        if (blockMappings.isEmpty()) return;
        final BlockPistonLocationModifyEvent moveEvent = new BlockPistonLocationModifyEvent(blockMappings);
        Bukkit.getPluginManager().callEvent(moveEvent);

        // Earlier vetoes do not return early, so the move event is still raised even when the
        // piston is already cancelled.
        if (moveEvent.isCancelled()) event.setCancelled(true);
    }
}
