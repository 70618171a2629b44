// Stand-in for FactionsUUID's com.massivecraft.factions.FLocation: a chunk of a world, the unit of claims.
package com.massivecraft.factions;

import java.util.Objects;

import org.bukkit.Location;

public class FLocation {
    private final String worldName;
    private final int x;
    private final int z;

    public FLocation(Location location) {
        this.worldName = location.getWorld().getName();
        this.x = location.getBlockX() >> 4;
        this.z = location.getBlockZ() >> 4;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FLocation other && worldName.equals(other.worldName) && x == other.x && z == other.z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(worldName, x, z);
    }
}
