// Stand-in for WorldGuard's com.sk89q.worldguard.bukkit.ProtectionQuery: asks whether a block may be broken. Blocks
// inside a region added here may be broken only by the region's members; everything else is free.
package com.sk89q.worldguard.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class ProtectionQuery {
    private static final List<Region> REGIONS = new ArrayList<>();

    private record Region(Location min, Location max, Set<UUID> members) {
        boolean contains(Block block) {
            return block.getWorld() == min.getWorld()
                    && block.getX() >= min.getBlockX() && block.getX() <= max.getBlockX()
                    && block.getY() >= min.getBlockY() && block.getY() <= max.getBlockY()
                    && block.getZ() >= min.getBlockZ() && block.getZ() <= max.getBlockZ();
        }
    }

    /** Stand-in only: protects the box between the two corners; only the members may break blocks in it. */
    public static void addRegion(Location corner1, Location corner2, UUID... members) {
        Location min = new Location(corner1.getWorld(), Math.min(corner1.getX(), corner2.getX()),
                Math.min(corner1.getY(), corner2.getY()), Math.min(corner1.getZ(), corner2.getZ()));
        Location max = new Location(corner1.getWorld(), Math.max(corner1.getX(), corner2.getX()),
                Math.max(corner1.getY(), corner2.getY()), Math.max(corner1.getZ(), corner2.getZ()));
        REGIONS.add(new Region(min, max, Set.of(members)));
    }

    /** @param cause who breaks it (a Player, or anything else, which is no member of any region) */
    public boolean testBlockBreak(Object cause, Block block) {
        UUID id = cause instanceof Player player ? player.getUniqueId() : null;
        return REGIONS.stream().noneMatch(region -> region.contains(block) && !region.members().contains(id));
    }
}
