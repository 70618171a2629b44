// Stand-in for WorldGuard's com.sk89q.worldguard.bukkit.ProtectionQuery: asks whether a block may be broken. Regions
// are boxes added here, each with its members and flags. In a region only its members may break blocks, unless its
// "build" flag says "allow" (everyone may) or "deny" (no one may); blocks outside every region are free.
package com.sk89q.worldguard.bukkit;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class ProtectionQuery {
    private static final Map<String, Region> REGIONS = new LinkedHashMap<>();

    private record Region(Location min, Location max, Set<UUID> members, Map<String, String> flags) {
        boolean contains(Block block) {
            return block.getWorld() == min.getWorld()
                    && block.getX() >= min.getBlockX() && block.getX() <= max.getBlockX()
                    && block.getY() >= min.getBlockY() && block.getY() <= max.getBlockY()
                    && block.getZ() >= min.getBlockZ() && block.getZ() <= max.getBlockZ();
        }

        boolean canBuild(UUID player) {
            String build = flags.get("build");
            return build == null ? members.contains(player) : build.equals("allow");
        }
    }

    /** Stand-in only: protects the box between the two corners as the region id, with the members given. */
    public static void addRegion(String id, Location corner1, Location corner2, UUID... members) {
        Location min = new Location(corner1.getWorld(), Math.min(corner1.getX(), corner2.getX()),
                Math.min(corner1.getY(), corner2.getY()), Math.min(corner1.getZ(), corner2.getZ()));
        Location max = new Location(corner1.getWorld(), Math.max(corner1.getX(), corner2.getX()),
                Math.max(corner1.getY(), corner2.getY()), Math.max(corner1.getZ(), corner2.getZ()));
        REGIONS.put(id, new Region(min, max, Set.of(members), new HashMap<>()));
    }

    /** Stand-in only: sets a flag of the region, e.g. setFlag("spawn", "build", "deny"). */
    public static void setFlag(String id, String flag, String value) {
        REGIONS.get(id).flags().put(flag, value);
    }

    /** @param cause who breaks it (a Player, or anything else, which is no member of any region) */
    public boolean testBlockBreak(Object cause, Block block) {
        UUID id = cause instanceof Player player ? player.getUniqueId() : null;
        return REGIONS.values().stream().noneMatch(region -> region.contains(block) && !region.canBuild(id));
    }
}
