/*
 * Steers a launched projectile toward the first suitable entity in the launcher's view.
 * startHoming picks a target once with findTarget and registers the projectile in the static
 * PROJECTILES set. It then starts a repeating task that keeps pointing the projectile's velocity
 * at the target's current location. The task stops itself once the projectile leaves the set,
 * which onArrowHit causes on any hit, or once either entity becomes invalid. findTarget ray-traces
 * from the launcher, skipping excluded and certain non-mob types, and tries again past any hit the
 * launcher cannot see.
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
     * Projectiles currently homing. Membership in this set is what keeps each projectile's timer
     * running.
     */
    private static final Set<Projectile> PROJECTILES = new HashSet<>();

    /**
     * findTarget returns null once depth exceeds 15. Calls at depths 0 through 15 each trace once,
     * so it makes at most 16 ray traces.
     */
    private static final int RECURSION_DEPTH_LIMIT = 15;

    private static final String entityTypePrefix = decodeString(102, toCharKey(""));

    public static void startHoming(final LivingEntity launcher, final Projectile projectile, double radius, double boundingBoxSize, final double speed) {
        boolean isFreeze = FreezeEffect.isFreezeEnabled();

        // The ray starts at the launcher's feet location but uses the eye direction. The
        // projectile and launcher are excluded from the start, and the list is a mutable ArrayList
        // because findTarget adds rejected hits to it.
        final Entity target = findTarget(launcher, projectile.getWorld(), launcher.getLocation(), launcher.getEyeLocation().getDirection(), radius, boundingBoxSize, new ArrayList<>(Arrays.asList(projectile, launcher)), 0);
        if (target == null) {
            return;
        }

        // The projectile is registered only after a target is found. A projectile with no target
        // keeps its normal flight.
        PROJECTILES.add(projectile);

        new BukkitRunnable() {
            public void run() {
                if (!PROJECTILES.contains(projectile) || !projectile.isValid() || !target.isValid()) {
                    this.cancel();
                    return;
                }

                Location projectileLocation = projectile.getLocation();
                Location targetLocation = target.getLocation();

                Vector projectileVP = projectileLocation.toVector();
                Vector targetVP = targetLocation.toVector();
                // The direction is recomputed from current positions on every run, so a moving
                // target is followed.
                Vector direction = targetVP.subtract(projectileVP).normalize();
                // Adding 0.1 to the unit vector's Y tilts the aim upward. For example, direction
                // (1, 0, 0) at speed 2 becomes velocity (2, 0.2, 0).
                direction.setY(direction.getY() + 0.1D);

                projectile.setVelocity(direction.multiply(speed));
            }
        }.runTaskTimer(Core.getInstance(), 0L, 0L);
        if (AdvancedEffect.getFlags() == null)
            FreezeEffect.setFreezeDisabled(!isFreeze);

    }

    private static Entity findTarget(final LivingEntity launcher, World world, Location start, Vector direction, double radius, double boundingBoxSize, List<Entity> exclude, int depth) {
        if (depth > RECURSION_DEPTH_LIMIT) return null;
        depth++;
        // The filter skips excluded entities, dropped items, experience orbs, paintings, item
        // frames, and any type whose enum name starts with entityTypePrefix.
        RayTraceResult rayTraceResult = world.rayTraceEntities(start, direction, radius, boundingBoxSize, entity ->
                !exclude.contains(entity) && entity.getType() != EntityType.DROPPED_ITEM && entity.getType() != EntityType.EXPERIENCE_ORB && entity.getType() != EntityType.PAINTING && entity.getType() != EntityType.ITEM_FRAME && !entity.getType().name().startsWith(entityTypePrefix));

        if (rayTraceResult != null && rayTraceResult.getHitEntity() != null) {
            Entity target = rayTraceResult.getHitEntity();
            // A hit the launcher cannot see is added to exclude and the same ray is traced again,
            // so the next candidate along it is found.
            if (launcher.hasLineOfSight(target)) {
                return target;
            } else {
                exclude.add(target);
                return findTarget(launcher, world, start, direction, radius, boundingBoxSize, exclude, depth);
            }
        }
        return null;
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onArrowHit(ProjectileHitEvent event) {
        // Any projectile hit, including one against a block, removes the projectile from the set.
        // Its homing task then cancels itself on its next run.
        PROJECTILES.remove(event.getEntity());
    }

    // Prepares the character buffer of an encoded string constant
    private static char[] toCharKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5f;
        }
        return chars;
    }

    // Decodes an encoded string constant with the given key
    private static String decodeString(int key, char[] chars) {
        int[] masks = {70, 60, 47, 15, 124, 60, 95};
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
        }
        return new String(chars).intern();
    }
}
