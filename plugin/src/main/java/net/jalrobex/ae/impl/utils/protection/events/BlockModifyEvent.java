/*
 * Cancellable event raised for one block about to change, which listeners cancel to veto that
 * change. Bukkit looks up handlers through the static getHandlerList, so both it and getHandlers
 * return the single shared list.
 */
package net.jalrobex.ae.impl.utils.protection.events;

import lombok.Getter;
import lombok.Setter;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.BlockEvent;
import org.jetbrains.annotations.NotNull;

public class BlockModifyEvent extends BlockEvent implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();

    @Getter
    @Setter
    private boolean cancelled;

    public BlockModifyEvent(@NotNull final Block block) {
        super(block);
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    @Override
    @NotNull
    public HandlerList getHandlers() {
        return HANDLERS;
    }

}
