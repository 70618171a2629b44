package net.jalrobex.ae.impl.utils.hooks.plugins;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.PluginHookInstance;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * WorldGuard: whether its regions let a player break blocks, and which regions a location is in.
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

    /**
     * @return the ids of the regions the location is in
     */
    public List<String> getRegions(Location location) {
        List<String> ids = new ArrayList<>();
        for (ProtectedRegion region : WorldGuard.getInstance().getPlatform().getRegionContainer().createQuery()
                .getApplicableRegions(BukkitAdapter.adapt(location))) {
            ids.add(region.getId());
        }
        return ids;
    }
}
