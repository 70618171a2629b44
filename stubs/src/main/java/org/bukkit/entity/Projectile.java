// Stand-in for Bukkit's org.bukkit.entity.Projectile: an entity shot by a source.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.projectiles.ProjectileSource;

public class Projectile extends Entity {
    private ProjectileSource shooter;

    public Projectile(Location location, EntityType type) {
        super(location, type);
    }

    public ProjectileSource getShooter() { return shooter; }
    public void setShooter(ProjectileSource source) { this.shooter = source; }
}
