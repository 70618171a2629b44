// Stand-in for WorldGuard's com.sk89q.worldguard.bukkit.ProtectionQuery: asks whether a block may be broken, by the
// regions it is in (see ProtectedRegion); blocks outside every region are free.
package com.sk89q.worldguard.bukkit;

import java.util.UUID;

import com.sk89q.worldguard.protection.regions.RegionContainer;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class ProtectionQuery {

    /** @param cause who breaks it (a Player, or anything else, which is no member of any region) */
    public boolean testBlockBreak(Object cause, Block block) {
        UUID id = cause instanceof Player player ? player.getUniqueId() : null;
        return RegionContainer.getRegionsAt(block.getLocation()).stream().allMatch(region -> region.canBuild(id));
    }
}
