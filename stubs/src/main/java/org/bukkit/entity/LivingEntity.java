// Stand-in for Bukkit's org.bukkit.entity.LivingEntity: health (from Damageable), equipment, potion effects, the last
// damage and the player who last hurt it, eye height and air.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.SimpleEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;

public class LivingEntity extends Damageable implements ProjectileSource {
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    protected EntityEquipment equipment = new SimpleEquipment();
    private EntityDamageEvent lastDamageCause;
    private Player killer;
    private int remainingAir = 300;
    private boolean gliding;

    public LivingEntity(Location location, EntityType type) {
        super(location, type);
    }

    public EntityEquipment getEquipment() { return equipment; }

    public double getEyeHeight() { return 1.62; }

    public Location getEyeLocation() {
        return getLocation().add(0, getEyeHeight(), 0);
    }

    /**
     * The first block along the line of sight, within maxDistance (at most 120), that is not transparent (null: only
     * air is); else the block at maxDistance.
     */
    public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
        Location eye = getEyeLocation();
        Vector step = eye.getDirection().multiply(0.1);
        int steps = Math.min(120, Math.max(1, maxDistance)) * 10;
        Block block = eye.getBlock();
        for (int i = 0; i < steps; i++) {
            block = eye.add(step).getBlock();
            boolean clear = transparent == null ? block.getType().isAir() : transparent.contains(block.getType());
            if (!clear) return block;
        }
        return block;
    }

    /** Lowers the health; a player source (or a player's projectile) becomes the killer. */
    @Override
    public void damage(double amount, Entity source) {
        if (source instanceof Projectile p && p.getShooter() instanceof Player shooter) killer = shooter;
        if (source instanceof Player player) killer = player;
        damage(amount);
    }

    public Player getKiller() { return killer; }
    public EntityDamageEvent getLastDamageCause() { return lastDamageCause; }
    public void setLastDamageCause(EntityDamageEvent event) { this.lastDamageCause = event; }

    /** Stores the effect, replacing one of the same type. */
    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) { effects.remove(type); }
    public boolean hasPotionEffect(PotionEffectType type) { return effects.containsKey(type); }
    public PotionEffect getPotionEffect(PotionEffectType type) { return effects.get(type); }
    public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(effects.values()); }

    /** Launches a projectile from the eyes along the line of sight (see the velocity form). */
    public <T extends Projectile> T launchProjectile(Class<? extends T> projectile) {
        return launchProjectile(projectile, null);
    }

    /**
     * Creates the projectile at the eye location with this entity as shooter and the velocity (null: the line of sight,
     * at speed 1.5) and calls a ProjectileLaunchEvent; when that is cancelled the projectile is removed again.
     */
    public <T extends Projectile> T launchProjectile(Class<? extends T> projectile, Vector velocity) {
        Location eye = getEyeLocation();
        T launched = eye.getWorld().spawn(eye, projectile);
        launched.setShooter(this);
        launched.setVelocity(velocity != null ? velocity : eye.getDirection().multiply(1.5));
        ProjectileLaunchEvent event = new ProjectileLaunchEvent(launched);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) launched.remove();
        return launched;
    }

    public boolean isGliding() { return gliding; }
    public void setGliding(boolean gliding) { this.gliding = gliding; }

    public int getRemainingAir() { return remainingAir; }
    public void setRemainingAir(int ticks) { this.remainingAir = ticks; }
    public int getMaximumAir() { return 300; }

    /** Host: one tick passes: fire burns down, potion effects run down and expire (a negative duration is infinite). */
    @Override
    public void tick() {
        super.tick();
        for (PotionEffect e : new ArrayList<>(effects.values())) {
            if (e.getDuration() < 0) continue;
            if (e.getDuration() <= 1) effects.remove(e.getType());
            else effects.put(e.getType(), new PotionEffect(e.getType(), e.getDuration() - 1, e.getAmplifier(),
                    e.isAmbient(), e.hasParticles(), e.hasIcon()));
        }
    }
}
