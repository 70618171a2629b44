// Stand-in for Bukkit's org.bukkit.entity.Entity: something of a type in a world at a location, with a velocity,
// fire and freeze ticks, a custom name and metadata; a command sender that ignores messages, as in Bukkit.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.EntityEffect;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.metadata.MetadataStore;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.metadata.Metadatable;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

public class Entity implements CommandSender, PersistentDataHolder, Metadatable {
    private final UUID uuid = UUID.randomUUID();
    private final PersistentDataContainer data = new PersistentDataContainer();
    private final MetadataStore metadata = new MetadataStore();
    private final List<EntityEffect> playedEffects = new ArrayList<>();
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private boolean customNameVisible;
    private final EntityType type;
    private Location location;
    private Vector velocity = new Vector();
    private int fireTicks;
    private int freezeTicks;
    private int ticksLived;
    private boolean invulnerable;
    private String customName;
    private boolean dead;

    public Entity(Location location, EntityType type) {
        this.location = location.clone();
        this.type = type;
    }

    public UUID getUniqueId() { return uuid; }
    public EntityType getType() { return type; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
    public boolean isDead() { return dead; }
    public boolean isValid() { return !isDead(); }

    public boolean teleport(Location to) {
        return teleport(to, PlayerTeleportEvent.TeleportCause.PLUGIN);
    }

    public boolean teleport(Location to, PlayerTeleportEvent.TeleportCause cause) {
        if (to.getWorld() != null && to.getWorld() != getWorld()) {
            getWorld().getEntities().remove(this);
            to.getWorld().getEntities().add(this);
        }
        location = to.clone();
        return true;
    }

    /** The other entities of this world within x, y and z of this one's location. */
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> near = new ArrayList<>();
        for (Entity e : getWorld().getEntities()) {
            if (e == this) continue;
            Location l = e.location;
            if (Math.abs(l.getX() - location.getX()) <= x && Math.abs(l.getY() - location.getY()) <= y
                    && Math.abs(l.getZ() - location.getZ()) <= z) near.add(e);
        }
        return near;
    }

    public Vector getVelocity() { return velocity.clone(); }
    public void setVelocity(Vector velocity) { this.velocity = velocity.clone(); }
    public int getFireTicks() { return fireTicks; }
    public void setFireTicks(int ticks) { this.fireTicks = ticks; }
    public int getFreezeTicks() { return freezeTicks; }
    public void setFreezeTicks(int ticks) { this.freezeTicks = ticks; }
    public int getTicksLived() { return ticksLived; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean flag) { this.invulnerable = flag; }
    /** Entities freeze fully after 140 ticks in powder snow. */
    public int getMaxFreezeTicks() { return 140; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public void setCustomNameVisible(boolean flag) { this.customNameVisible = flag; }

    public List<Entity> getPassengers() { return new ArrayList<>(passengers); }

    /** The passenger leaves any vehicle it is in and rides this one; false when it is this entity. */
    public boolean addPassenger(Entity passenger) {
        if (passenger == this || passengers.contains(passenger)) return false;
        passenger.leaveVehicle();
        passengers.add(passenger);
        passenger.vehicle = this;
        return true;
    }

    public boolean removePassenger(Entity passenger) {
        if (!passengers.remove(passenger)) return false;
        passenger.vehicle = null;
        return true;
    }

    public boolean isInsideVehicle() { return vehicle != null; }
    public Entity getVehicle() { return vehicle; }

    /** Gets off the vehicle; false when not riding. */
    public boolean leaveVehicle() {
        return vehicle != null && vehicle.removePassenger(this);
    }

    public String getCustomName() { return customName; }
    public void setCustomName(String name) { this.customName = name; }

    /** The custom name, else the type's name ("Armor Stand" for ARMOR_STAND). */
    @Override
    public String getName() {
        if (customName != null) return customName;
        StringBuilder sb = new StringBuilder();
        for (String word : type.name().split("_")) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(word.charAt(0)).append(word.substring(1).toLowerCase(java.util.Locale.ROOT));
        }
        return sb.toString();
    }

    /** Entities other than players ignore messages. */
    @Override
    public void sendMessage(String message) {
    }

    @Override
    public boolean hasPermission(String permission) { return false; }

    @Override
    public boolean isOp() { return false; }

    /** Host: one tick passes for this entity (it ages; fire burns down and frost thaws). */
    public void tick() {
        ticksLived++;
        if (fireTicks > 0) fireTicks--;
        if (freezeTicks > 0) freezeTicks--;
    }

    /** Shown to no one here; the effect is kept for the host (getPlayedEffects). */
    public void playEffect(EntityEffect type) { playedEffects.add(type); }

    /** Host: the entity effects played on this entity, oldest first. */
    public List<EntityEffect> getPlayedEffects() { return playedEffects; }

    public void remove() {
        dead = true;
        getWorld().getEntities().remove(this);
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    @Override
    public void setMetadata(String key, MetadataValue value) { metadata.setMetadata(key, value); }

    @Override
    public List<MetadataValue> getMetadata(String key) { return metadata.getMetadata(key); }

    @Override
    public boolean hasMetadata(String key) { return metadata.hasMetadata(key); }

    @Override
    public void removeMetadata(String key, Plugin owningPlugin) { metadata.removeMetadata(key, owningPlugin); }
}
