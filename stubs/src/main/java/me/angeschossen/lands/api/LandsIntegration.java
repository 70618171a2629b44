// Stand-in for Lands' me.angeschossen.lands.api.LandsIntegration: the claimed areas, one a chunk. Areas are claimed
// here with claim(..); the players trusted in an area have every role flag there, others none.
package me.angeschossen.lands.api;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.angeschossen.lands.api.land.Area;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

public interface LandsIntegration {

    static LandsIntegration of(Plugin plugin) {
        return location -> Claims.AREAS.get(Claims.key(location));
    }

    /** @return the claimed area at the location, or null when the land is not claimed */
    Area getArea(Location location);

    /** Stand-in only: claims the chunk of the location for the trusted players. */
    static Area claim(Location location, UUID... trusted) {
        Set<UUID> members = Set.of(trusted);
        Area area = (player, flag) -> members.contains(player);
        Claims.AREAS.put(Claims.key(location), area);
        return area;
    }
}

final class Claims {
    static final Map<String, Area> AREAS = new HashMap<>();

    static String key(Location location) {
        return location.getWorld().getName() + ":" + (location.getBlockX() >> 4) + ":" + (location.getBlockZ() >> 4);
    }
}
