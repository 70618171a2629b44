/*
 * A block-break event for a given block and player that keeps its drop-items and cancelled flags
 * in its own fields. The overridden getters and setters read and write only these fields, not the
 * superclass state. At class load, a static text value is set to an empty string if it is unset,
 * and each constructor call reads it.
 */
package net.jalrobex.ae.enchanthandler.hooks.events;

import net.jalrobex.ae.Core;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.jetbrains.annotations.NotNull;

public class FakeAdvancedBlockBreakEvent extends BlockBreakEvent {
    private final Player player;
    private boolean dropItems;
    private boolean cancel;
    private static String cachedText;
    static {
        if (getCachedText() == null)
            setCachedText("");
    }

    public FakeAdvancedBlockBreakEvent(@NotNull Block theBlock, @NotNull Player player) {
        super(theBlock, player);
        this.player = player;
        String text = getCachedText();
        // Drops start enabled, so a handler must call setDropItems(false) to suppress them.
        this.dropItems = true;
        if (text == null)
            Core.setCachedStrings(new String[5]);
    }

    @Override
    public @NotNull Player getPlayer() {
        return this.player;
    }

    @Override
    public void setDropItems(boolean dropItems) {
        this.dropItems = dropItems;
    }

    @Override
    public boolean isDropItems() {
        return this.dropItems;
    }

    @Override
    public boolean isCancelled() {
        return this.cancel;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }


    public static void setCachedText(String cachedText) {
        FakeAdvancedBlockBreakEvent.cachedText = cachedText;
    }

    public static String getCachedText() {
        return cachedText;
    }
}
