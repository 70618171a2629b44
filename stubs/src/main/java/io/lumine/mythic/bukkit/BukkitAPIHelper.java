// Stand-in for MythicMobs' io.lumine.mythic.bukkit.BukkitAPIHelper: spawns MythicMobs (as zombies here) and tells
// them apart.
package io.lumine.mythic.bukkit;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class BukkitAPIHelper {
    private final Map<UUID, String> mobs = new HashMap<>();

    public Entity spawnMythicMob(String mobType, Location location) {
        Entity entity = location.getWorld().spawnEntity(location, EntityType.ZOMBIE);
        mobs.put(entity.getUniqueId(), mobType);
        return entity;
    }

    public boolean isMythicMob(Entity entity) {
        return entity != null && mobs.containsKey(entity.getUniqueId());
    }
}
