package net.jalrobex.ae.impl.utils.hooks.plugins;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.PluginHookInstance;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * WorldGuard: whether its regions let a player break blocks.
 */
public class WorldGuardHook extends PluginHookInstance {

    public WorldGuardHook() {
        super(HookPlugin.WORLDGUARD);
    }

    /**
     * @return whether WorldGuard lets the player break the block at the location
     */
    public boolean canBuild(Player player, Location location) {
        return WorldGuardPlugin.inst().createProtectionQuery().testBlockBreak(player, location.getBlock());
    }
}
