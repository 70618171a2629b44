// Stand-in for Bukkit's org.bukkit.entity.LivingEntity: health and equipment.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.SimpleEquipment;

public class LivingEntity extends Entity {
    private double health = 20;
    private double maxHealth = 20;
    protected EntityEquipment equipment = new SimpleEquipment();

    public LivingEntity(Location location) {
        super(location);
    }

    public double getHealth() { return health; }
    public void setHealth(double health) { this.health = health; }
    public double getMaxHealth() { return maxHealth; }
    public void setMaxHealth(double maxHealth) { this.maxHealth = maxHealth; }
    public EntityEquipment getEquipment() { return equipment; }

    public void damage(double amount) {
        health = Math.max(0, health - amount);
    }
}
