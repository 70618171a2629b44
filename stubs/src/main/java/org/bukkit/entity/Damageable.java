// Stand-in for Bukkit's org.bukkit.entity.Damageable: an entity with health (and absorption hearts) that damage lowers.
package org.bukkit.entity;

import org.bukkit.Location;

public class Damageable extends Entity {
    private double health = 20;
    private double maxHealth = 20;
    private double absorption;

    public Damageable(Location location, EntityType type) {
        super(location, type);
    }

    public double getHealth() { return health; }

    /** Removed, or without health left. */
    @Override
    public boolean isDead() { return super.isDead() || health <= 0; }

    public void setHealth(double health) {
        if (health < 0 || health > maxHealth) throw new IllegalArgumentException("Health must be between 0 and " + maxHealth);
        this.health = health;
    }

    public double getMaxHealth() { return maxHealth; }

    public void setMaxHealth(double maxHealth) {
        this.maxHealth = maxHealth;
        if (health > maxHealth) health = maxHealth;
    }

    public double getAbsorptionAmount() { return absorption; }

    public void setAbsorptionAmount(double amount) {
        if (amount < 0 || !Double.isFinite(amount)) throw new IllegalArgumentException("amount < 0 or non-finite");
        this.absorption = amount;
    }

    /** Takes the amount from the absorption first, then from the health (not below 0); an invulnerable entity takes none. */
    public void damage(double amount) {
        if (isInvulnerable()) return;
        double absorbed = Math.min(absorption, Math.max(0, amount));
        absorption -= absorbed;
        health = Math.max(0, health - (amount - absorbed));
    }

    public void damage(double amount, Entity source) {
        damage(amount);
    }
}
