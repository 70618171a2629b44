// Stand-in for WorldEdit's com.sk89q.worldedit.util.Location: a location as WorldEdit and WorldGuard take it; here
// it wraps the Bukkit location.
package com.sk89q.worldedit.util;

public class Location {
    private final org.bukkit.Location location;

    public Location(org.bukkit.Location location) {
        this.location = location;
    }

    /** Stand-in part: the Bukkit location it stands for. */
    public org.bukkit.Location getBukkitLocation() {
        return location;
    }
}
