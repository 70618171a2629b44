// Stand-in for WorldGuard's com.sk89q.worldguard.protection.regions.RegionQuery: the regions at a location.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.protection.ApplicableRegionSet;

public class RegionQuery {

    public ApplicableRegionSet getApplicableRegions(Location location) {
        return new ApplicableRegionSet(RegionContainer.getRegionsAt(location.getBukkitLocation()));
    }
}
