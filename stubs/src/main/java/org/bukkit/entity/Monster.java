// Stand-in for Bukkit's org.bukkit.entity.Monster: a hostile mob (no AI here).
package org.bukkit.entity;

import org.bukkit.Location;

public class Monster extends Mob {
    public Monster(Location location, EntityType type) {
        super(location, type);
    }
}
