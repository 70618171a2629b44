// Stand-in for Bukkit's org.bukkit.entity.Zombie.
package org.bukkit.entity;

import org.bukkit.Location;

public class Zombie extends Monster {
    public Zombie(Location location) {
        super(location, EntityType.ZOMBIE);
    }
}
