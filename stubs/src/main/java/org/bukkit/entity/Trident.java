// Stand-in for Bukkit's org.bukkit.entity.Trident: a thrown trident (a projectile, not an Arrow).
package org.bukkit.entity;

import org.bukkit.Location;

public class Trident extends Projectile {
    public Trident(Location location) {
        super(location, EntityType.TRIDENT);
    }
}
