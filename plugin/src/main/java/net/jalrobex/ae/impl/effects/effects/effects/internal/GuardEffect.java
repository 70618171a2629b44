package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * GUARD: spawns mobs that defend the target (their owner) for some seconds: they go for whoever hurts the owner or
 * is hurt by the owner, never for the owner, and drop nothing. STEAL_GUARD hands them over to another owner.
 */
public class GuardEffect extends AdvancedEffect {
    private static GuardEffect guardEffect;
    /** the living guards by their entity id */
    private final Map<UUID, Guard> guards = new HashMap<>();

    public GuardEffect(JavaPlugin plugin) {
        super(plugin, "GUARD", "Spawns mobs that defend the target for a while.",
                "%e:<ENTITY>:<SECONDS>:<AMOUNT>:<NAME>");
        addArgument(0, EntityType.class);
        addArgument(1, Integer.class);
        addArgument(2, Integer.class);
        addArgument(3, String.class);
        guardEffect = this;
    }

    public static GuardEffect getGuardEffect() {
        return guardEffect;
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity owner, String[] args) {
        EntityType type;
        try {
            type = EntityType.valueOf(args[0].toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            warn("Invalid entity type " + args[0]);
            return false;
        }
        int seconds = args.length > 1 ? AManager.parseInt(args[1], 8) : 8;
        int amount = args.length > 2 ? Math.max(1, AManager.parseInt(args[2], 1)) : 1;
        String name = args.length > 3 ? ColorUtils.format(String.join(":", Arrays.copyOfRange(args, 3, args.length))) : null;
        LivingEntity enemy = getOtherEntity(owner, task);

        for (int i = 0; i < amount; i++) {
            Entity entity = owner.getWorld().spawnEntity(owner.getLocation(), type);
            if (name != null) {
                entity.setCustomName(name);
                entity.setCustomNameVisible(true);
            }
            Guard guard = new Guard(entity, owner.getUniqueId());
            guards.put(entity.getUniqueId(), guard);
            if (enemy != null && enemy != owner) guard.attack(enemy);
            Bukkit.getScheduler().runTaskLater(getPlugin(), () -> remove(entity), seconds * 20L);
        }
        return true;
    }

    /**
     * Hands the guards of one owner over to another; they turn on their old owner.
     */
    public void steal(UUID from, UUID to) {
        Entity oldOwner = Bukkit.getEntity(from);
        for (Guard guard : guards.values()) {
            if (!guard.owner.equals(from)) continue;
            guard.owner = to;
            if (oldOwner instanceof LivingEntity living) guard.attack(living);
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onTarget(EntityTargetEvent event) {
        Guard guard = guards.get(event.getEntity().getUniqueId());
        if (guard != null && event.getTarget() != null && guard.isFriend(event.getTarget())) event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onDamage(EntityDamageByEntityEvent event) {
        if (guards.isEmpty()) return;
        Entity damager = event.getDamager();
        if (damager instanceof Projectile projectile && projectile.getShooter() instanceof Entity shooter) {
            damager = shooter;
        }
        Guard attacking = guards.get(damager.getUniqueId());
        if (attacking != null && attacking.isFriend(event.getEntity())) {
            event.setCancelled(true);
            return;
        }
        if (!(damager instanceof LivingEntity attacker) || !(event.getEntity() instanceof LivingEntity victim)) return;
        for (Guard guard : guards.values()) {
            if (guard.owner.equals(victim.getUniqueId()) && !guard.isFriend(attacker)) guard.attack(attacker);
            else if (guard.owner.equals(attacker.getUniqueId()) && !guard.isFriend(victim)) guard.attack(victim);
        }
    }

    @EventHandler
    public void onDeath(EntityDeathEvent event) {
        if (guards.remove(event.getEntity().getUniqueId()) == null) return;
        event.getDrops().clear();
        event.setDroppedExp(0);
    }

    private void remove(Entity entity) {
        guards.remove(entity.getUniqueId());
        if (entity.isValid()) entity.remove();
    }

    /**
     * A spawned guard and the id of the entity it defends.
     */
    private final class Guard {
        private final Entity entity;
        private UUID owner;

        private Guard(Entity entity, UUID owner) {
            this.entity = entity;
            this.owner = owner;
        }

        /**
         * @return whether the entity is this guard's owner or another guard of the same owner
         */
        private boolean isFriend(Entity other) {
            if (other.getUniqueId().equals(owner)) return true;
            Guard guard = guards.get(other.getUniqueId());
            return guard != null && guard.owner.equals(owner);
        }

        private void attack(LivingEntity target) {
            if (entity instanceof Mob mob && entity.isValid()) mob.setTarget(target);
        }
    }
}
