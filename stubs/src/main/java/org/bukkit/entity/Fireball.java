// Stand-in for Bukkit's org.bukkit.entity.Fireball.
package org.bukkit.entity;

import org.bukkit.Location;

public class Fireball extends Projectile {
    private float yield = 1;
    private boolean incendiary;

    public Fireball(Location location) {
        super(location, EntityType.FIREBALL);
    }

    public float getYield() { return yield; }
    public void setYield(float yield) { this.yield = yield; }
    public boolean isIncendiary() { return incendiary; }
    public void setIsIncendiary(boolean isIncendiary) { this.incendiary = isIncendiary; }
}
