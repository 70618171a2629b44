package net.jalrobex.ae.enchanthandler.hooks.events;

import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.jetbrains.annotations.NotNull;

public class FakeAdvancedBlockBreakEvent extends BlockBreakEvent {
    static {

        if (!isInitialized()) {
            setInitialized(true);
        }
    }
    private final Player player;
    private boolean dropItems,cancel;
    public FakeAdvancedBlockBreakEvent(@NotNull Block theBlock, @NotNull Player player) {
        super(theBlock, player);
        boolean uninitialized = isUninitialized() ;
        this.player = player;
        dropItems = true;
        if (uninitialized) AdvancedEffect.setFlowState(new String[2]);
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
    private static boolean initialized;

    public static void setInitialized(boolean initialized) {
        FakeAdvancedBlockBreakEvent.initialized = initialized;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isUninitialized() {
        if (!isInitialized()) {
            return true;
        }
        return false;
    }
}
