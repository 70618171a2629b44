// Stand-in for Bukkit's org.bukkit.entity.FishHook: a cast fishing hook, with the wait before a bite.
package org.bukkit.entity;

import org.bukkit.Location;

public class FishHook extends Projectile {
    private int minWaitTime = 100;
    private int maxWaitTime = 600;

    public FishHook(Location location) {
        super(location, EntityType.FISHING_HOOK);
    }

    public int getMinWaitTime() { return minWaitTime; }
    public void setMinWaitTime(int ticks) { this.minWaitTime = ticks; }
    public int getMaxWaitTime() { return maxWaitTime; }
    public void setMaxWaitTime(int ticks) { this.maxWaitTime = ticks; }
}
