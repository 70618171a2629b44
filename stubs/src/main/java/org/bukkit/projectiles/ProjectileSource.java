// Stand-in for Bukkit's org.bukkit.projectiles.ProjectileSource: what shot a projectile (a living entity).
package org.bukkit.projectiles;

public interface ProjectileSource {
}
