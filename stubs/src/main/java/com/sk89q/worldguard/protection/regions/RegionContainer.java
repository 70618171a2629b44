// Stand-in for WorldGuard's com.sk89q.worldguard.protection.regions.RegionContainer: the regions of the server,
// added here by id, and the queries over them.
package com.sk89q.worldguard.protection.regions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;

public class RegionContainer {
    private static final Map<String, ProtectedRegion> REGIONS = new LinkedHashMap<>();

    public RegionQuery createQuery() {
        return new RegionQuery();
    }

    /** Stand-in only: protects the box between the two corners as the region id, with the members given. */
    public static ProtectedRegion addRegion(String id, Location corner1, Location corner2, UUID... members) {
        ProtectedRegion region = new ProtectedRegion(id, corner1, corner2, Set.of(members));
        REGIONS.put(id, region);
        return region;
    }

    /** Stand-in part: the regions the block at the location is in. */
    public static List<ProtectedRegion> getRegionsAt(Location location) {
        List<ProtectedRegion> regions = new ArrayList<>();
        for (ProtectedRegion region : REGIONS.values()) {
            if (region.contains(location)) regions.add(region);
        }
        return regions;
    }
}
