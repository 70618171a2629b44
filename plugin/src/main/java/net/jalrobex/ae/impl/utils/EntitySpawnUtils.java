package net.jalrobex.ae.impl.utils;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Spawns entities for effects.
 */
public final class EntitySpawnUtils {

    private EntitySpawnUtils() {
    }

    public static Entity spawnEntity(JavaPlugin plugin, World world, Location location, EntityType type) {
        return world.spawnEntity(location, type);
    }
}
