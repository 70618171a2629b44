// Stand-in for Bukkit's org.bukkit.entity.Villager.
package org.bukkit.entity;

import org.bukkit.Location;

public class Villager extends AbstractVillager {
    public Villager(Location location) {
        super(location, EntityType.VILLAGER);
    }
}
