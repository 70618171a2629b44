package net.jalrobex.ae.impl.utils;

import java.util.Locale;

import org.bukkit.Location;

/**
 * A location written as text, "world;x;y;z" with block coordinates, e.g. for debug lines.
 */
public class LocalLocation {
    private final Location location;

    public LocalLocation(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    public String getEncode() {
        if (location == null) return "none";
        String world = location.getWorld() == null ? "none" : location.getWorld().getName();
        return String.format(Locale.ROOT, "%s;%d;%d;%d", world,
                location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    @Override
    public String toString() {
        return getEncode();
    }
}
