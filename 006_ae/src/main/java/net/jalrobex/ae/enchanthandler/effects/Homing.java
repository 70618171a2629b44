/*
 * Steers a projectile toward an entity lying along the shooter's view. startHoming ray-traces from
 * the shooter's location in the eye direction, skips the shooter, the projectile, a few non-combat
 * types and entities the shooter cannot see, and takes the nearest remaining hit. It then adds the
 * projectile to a shared set and starts a repeating task that re-aims it toward the target on each
 * run. The task cancels itself once the projectile leaves the set, which onArrowHit causes on
 * impact, or once the projectile or target is no longer valid.
 */
package net.jalrobex.ae.enchanthandler.effects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public class Homing implements Listener {
    /**
     * Each hidden entity rejected by findTarget costs one level, so at most 16 ray traces (counts
     * 0 through 15) run before it gives up with null.
     */
    private static final int RECURSION_DEPTH_LIMIT = 15;

    /**
     * Membership is what keeps a projectile's homing task alive. Removing an entry stops that task
     * on its next run.
     */
    private static final Set<Projectile> PROJECTILES = new HashSet<>();

    /**
     * range and raySize go straight to the ray trace. speed scales the unit direction each run, so
     * the final speed is slightly above it because of the upward lift.
     */
    public static void startHoming(final LivingEntity shooter, final Projectile projectile, double range, double raySize, final double speed) {
        final AdvancedEffect[] effects = FreezeEffect.getEffects();

        // A mutable list is needed because findTarget appends each rejected hidden entity to it
        // while retrying.
        List<Entity> exclude = new ArrayList<>(Arrays.asList(projectile, shooter));
        // The ray starts at the shooter's feet location but follows the eye direction.
        Entity target = findTarget(shooter, projectile.getWorld(), shooter.getLocation(), shooter.getEyeLocation().getDirection(), range, raySize, exclude, 0);
        // With no target nothing is registered, and the projectile keeps its normal flight.
        if (target == null) return;
        PROJECTILES.add(projectile);
        new BukkitRunnable() {
            public void run() {
                if (!PROJECTILES.contains(projectile) || !projectile.isValid() || !target.isValid()) {
                    this.cancel();
                    return;
                }
                Location arrowLocation = projectile.getLocation();
                Location targetLocation = target.getLocation();
                Vector arrowVector = arrowLocation.toVector();
                Vector targetVector = targetLocation.toVector();
                // subtract changes targetVector, which is a fresh vector from toVector. Example:
                // projectile at (0,64,0) and target at (3,64,4) give (3,0,4), which normalizes to
                // (0.6,0,0.8).
                Vector originalVector = targetVector.subtract(arrowVector).normalize();
                // Continuing the example, y becomes 0.1, and speed 2 then gives a velocity of
                // (1.2,0.2,1.6), aimed a little above the straight line.
                originalVector.setY(originalVector.getY() + 0.1D);
                projectile.setVelocity(originalVector.multiply(speed));
            }
        }.runTaskTimer(Core.getInstance(), 0L, 0L);

        if (AdvancedEffect.getCheckData() != null)
            FreezeEffect.setEffects(new AdvancedEffect[2]);
    }

    /**
     * Returns the nearest entity on the ray that passes the filter and is in the shooter's line of
     * sight, or null when the ray hits nothing usable or the depth limit is passed.
     */
    private static Entity findTarget(LivingEntity shooter, World world, Location location, Vector direction, double range, double raySize, List<Entity> exclude, int recursionCount) {
        if (recursionCount > RECURSION_DEPTH_LIMIT) return null;
        recursionCount++;

        // rayTraceEntities reports the closest entity accepted by this filter within range,
        // widened by raySize.
        RayTraceResult rayTraceResult = world.rayTraceEntities(location, direction, range, raySize, entity -> {
            if (exclude.contains(entity)) {
                return false;
            }

            // Items, experience orbs, paintings, item frames and any type whose enum name starts
            // with excludedPrefix can never be targeted.
            return entity.getType() != EntityType.DROPPED_ITEM && entity.getType() != EntityType.EXPERIENCE_ORB && entity.getType() != EntityType.PAINTING && entity.getType() != EntityType.ITEM_FRAME && !entity.getType().name().startsWith(excludedPrefix);
        });

        if (rayTraceResult == null || rayTraceResult.getHitEntity() == null) {
            return null;
        }

        Entity possibleTarget = rayTraceResult.getHitEntity();
        // Excluding the hidden entity and tracing the same ray again lets the next entity farther
        // along it be chosen.
        if (!shooter.hasLineOfSight(possibleTarget)) {
            exclude.add(possibleTarget);
            return findTarget(shooter, world, location, direction, range, raySize, exclude, recursionCount);
        }

        return possibleTarget;
    }

    /**
     * MONITOR without ignoreCancelled, so a projectile leaves the set on any hit, even one that
     * another handler cancels.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onArrowHit(ProjectileHitEvent event) {
        PROJECTILES.remove(event.getEntity());
    }

    /**
     * Read only inside the ray-trace filter at run time, after class initialisation has set it.
     */
    private static final String excludedPrefix = decode(35, prepare(""));

    /**
     * Copies the string into a new array, masking the first char only when there is exactly one.
     */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2d;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a rotating XOR key.
    private static String decode(int seed, char[] chars) {
        // Each position's key comes from its index modulo 7 and is combined with the seed before
        // the XOR.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0: key = 60; break;
                case 1: key = 106; break;
                case 2: key = 81; break;
                case 3: key = 19; break;
                case 4: key = 90; break;
                case 5: key = 47; break;
                default: key = 45; break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }

}
