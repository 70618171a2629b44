// Stand-in for WorldGuard's com.sk89q.worldguard.protection.regions.ProtectedRegion: a region by id, here a box
// of blocks with its members and flags. Only its members may break blocks in it, unless its "build" flag says
// "allow" (everyone may) or "deny" (no one may).
package com.sk89q.worldguard.protection.regions;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;

public class ProtectedRegion {
    private final String id;
    private final Location min;
    private final Location max;
    private final Set<UUID> members;
    private final Map<String, String> flags = new HashMap<>();

    ProtectedRegion(String id, Location corner1, Location corner2, Set<UUID> members) {
        this.id = id;
        this.min = new Location(corner1.getWorld(), Math.min(corner1.getX(), corner2.getX()),
                Math.min(corner1.getY(), corner2.getY()), Math.min(corner1.getZ(), corner2.getZ()));
        this.max = new Location(corner1.getWorld(), Math.max(corner1.getX(), corner2.getX()),
                Math.max(corner1.getY(), corner2.getY()), Math.max(corner1.getZ(), corner2.getZ()));
        this.members = members;
    }

    public String getId() {
        return id;
    }

    /** Stand-in part: whether the block at the location is in the region. */
    public boolean contains(Location location) {
        return location.getWorld() == min.getWorld()
                && location.getBlockX() >= min.getBlockX() && location.getBlockX() <= max.getBlockX()
                && location.getBlockY() >= min.getBlockY() && location.getBlockY() <= max.getBlockY()
                && location.getBlockZ() >= min.getBlockZ() && location.getBlockZ() <= max.getBlockZ();
    }

    /** Stand-in part: whether the player (null for no player) may break blocks in the region. */
    public boolean canBuild(UUID player) {
        String build = flags.get("build");
        return build == null ? members.contains(player) : build.equals("allow");
    }

    /** Stand-in part: sets a flag, e.g. setFlag("build", "deny"). */
    public void setFlag(String flag, String value) {
        flags.put(flag, value);
    }
}
