/*
 * A block-break event that stores its player, drop-items flag and cancelled flag in its own
 * fields. The overridden accessors read and write only these fields, not the inherited state.
 */
package net.jalrobex.ae.impl.effects.api;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.jetbrains.annotations.NotNull;

public class FakeAdvancedBlockBreakEvent extends BlockBreakEvent {
    private final Player player;
    private boolean dropItems,cancel;
    public FakeAdvancedBlockBreakEvent(@NotNull Block theBlock, @NotNull Player player) {
        super(theBlock, player);
        this.player = player;
        // Both flags start false by field default, so this line turns drops on, while cancellation
        // stays off until a listener sets it.
        dropItems = true;
    }

    @Override
    @NotNull
    public Player getPlayer() {
        return player;
    }

    public void setDropItems(boolean dropItems) {
        this.dropItems = dropItems;
    }

    @Override
    public boolean isDropItems() {
        return dropItems;
    }


    @Override
    public boolean isCancelled() {
        return this.cancel;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }
}
