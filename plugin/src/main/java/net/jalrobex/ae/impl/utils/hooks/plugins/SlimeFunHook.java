package net.jalrobex.ae.impl.utils.hooks.plugins;

import me.mrCookieSlime.Slimefun.api.BlockStorage;

import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.PluginHookInstance;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Slimefun: keeps effects from breaking Slimefun's placed blocks (machines, cargo, ...).
 */
public class SlimeFunHook extends PluginHookInstance {

    public SlimeFunHook() {
        super(HookPlugin.SLIMEFUN);
    }

    /**
     * @return whether the block is a placed Slimefun item
     */
    public boolean isSlimefunItem(Block block) {
        return BlockStorage.hasBlockInfo(block);
    }

    /**
     * @return whether an effect may break the block at the location: it is no Slimefun block
     */
    public boolean canBuild(Player player, Location location) {
        return !isSlimefunItem(location.getBlock());
    }
}
