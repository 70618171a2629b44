// Stand-in for Bukkit's org.bukkit.World: a named world holding its entities, dropped items and the blocks that have
// been looked at or set (all others are air), and the block populators of new chunks, in memory. Sounds, particles
// and effects are not shown to anyone.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.FishHook;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Trident;
import org.bukkit.entity.Villager;
import org.bukkit.entity.Zombie;
import org.bukkit.generator.BlockPopulator;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public class World {
    private final String name;
    private final UUID uid = UUID.randomUUID();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<String, Block> blocks = new HashMap<>();
    private final List<BlockPopulator> populators = new ArrayList<>();
    private long time;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public UUID getUID() {
        return uid;
    }

    /** The time of day in ticks, 0-23999 (it does not pass by itself here). */
    public long getTime() { return time; }

    public void setTime(long time) { this.time = ((time % 24000) + 24000) % 24000; }

    public List<Entity> getEntities() {
        return entities;
    }

    public Location getSpawnLocation() {
        return new Location(this, 0, 64, 0);
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + "," + y + "," + z, k -> new Block(this, x, y, z));
    }

    /** The blocks that have been looked at or set (all others are air). */
    Collection<Block> setBlocks() {
        return blocks.values();
    }

    /** What runs on each newly generated chunk (see Server.generateChunk). */
    public List<BlockPopulator> getPopulators() {
        return populators;
    }

    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    /** The entities within x, y and z of the location. */
    public List<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        List<Entity> near = new ArrayList<>();
        for (Entity e : entities) {
            Location l = e.getLocation();
            if (Math.abs(l.getX() - location.getX()) <= x && Math.abs(l.getY() - location.getY()) <= y
                    && Math.abs(l.getZ() - location.getZ()) <= z) near.add(e);
        }
        return near;
    }

    /** Creates an entity of the type at the location and adds it to the world. */
    public Entity spawnEntity(Location location, EntityType type) {
        Entity entity = switch (type) {
            case ZOMBIE -> new Zombie(location);
            case VILLAGER -> new Villager(location);
            case ARMOR_STAND -> new ArmorStand(location);
            case ARROW -> new Arrow(location);
            case TRIDENT -> new Trident(location);
            case FIREBALL -> new Fireball(location);
            case FISHING_HOOK -> new FishHook(location);
            case EXPERIENCE_ORB -> new ExperienceOrb(location);
            case DROPPED_ITEM, PLAYER, UNKNOWN -> throw new IllegalArgumentException("Cannot spawn an entity of type " + type);
            default -> switch (type.getKind()) {
                case MONSTER -> new Monster(location, type);
                case LIVING -> new Mob(location, type);
                case PROJECTILE -> new Projectile(location, type);
                case OTHER -> new Entity(location, type);
            };
        };
        entities.add(entity);
        return entity;
    }

    /** Creates an entity of the class (one with a (Location) constructor) and adds it to the world. */
    public <T extends Entity> T spawn(Location location, Class<T> clazz) {
        try {
            T entity = clazz.getConstructor(Location.class).newInstance(location);
            entities.add(entity);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot spawn an entity of class " + clazz.getName(), e);
        }
    }

    public Arrow spawnArrow(Location location, Vector direction, float speed, float spread) {
        Arrow arrow = spawn(location, Arrow.class);
        arrow.setVelocity(direction.clone().normalize().multiply(speed));
        return arrow;
    }

    public Item dropItem(Location location, ItemStack item) {
        Item drop = new Item(location, item);
        entities.add(drop);
        return drop;
    }

    public Item dropItemNaturally(Location location, ItemStack item) {
        return dropItem(location, item);
    }

    /** A lightning strike that hurts nothing; it is not kept in the world. */
    public LightningStrike strikeLightningEffect(Location location) {
        return new LightningStrike(location);
    }

    /** No blocks are broken and nothing is hurt here. */
    public boolean createExplosion(double x, double y, double z, float power, boolean setFire, boolean breakBlocks) {
        return true;
    }

    public void playEffect(Location location, Effect effect, Object data) {
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    public void spawnParticle(Particle particle, Location location, int count) {
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                              double offsetZ, double extra) {
    }

    /** The first entity (taken as a 0.6 x 1.8 x 0.6 box on its location) that the ray meets and the filter accepts. */
    public RayTraceResult rayTraceEntities(Location start, Vector direction, double maxDistance, Predicate<Entity> filter) {
        Vector dir = direction.clone().normalize();
        RayTraceResult best = null;
        double bestT = maxDistance;
        for (Entity e : entities) {
            if (filter != null && !filter.test(e)) continue;
            Location l = e.getLocation();
            double[] min = {l.getX() - 0.3, l.getY(), l.getZ() - 0.3};
            double[] max = {l.getX() + 0.3, l.getY() + 1.8, l.getZ() + 0.3};
            double[] o = {start.getX(), start.getY(), start.getZ()};
            double[] d = {dir.getX(), dir.getY(), dir.getZ()};
            double tMin = 0, tMax = bestT;
            for (int i = 0; i < 3 && tMin <= tMax; i++) {
                if (Math.abs(d[i]) < 1e-9) {
                    if (o[i] < min[i] || o[i] > max[i]) tMin = Double.POSITIVE_INFINITY;
                } else {
                    double t1 = (min[i] - o[i]) / d[i], t2 = (max[i] - o[i]) / d[i];
                    tMin = Math.max(tMin, Math.min(t1, t2));
                    tMax = Math.min(tMax, Math.max(t1, t2));
                }
            }
            if (tMin <= tMax) {
                bestT = tMin;
                best = new RayTraceResult(start.toVector().add(dir.clone().multiply(tMin)), e, null, null);
            }
        }
        return best;
    }
}
