/*
 * Steers a launched projectile toward an entity found by ray-tracing along the shooter's view.
 * startHoming picks a target with findTarget, adds the projectile to a static set and starts a
 * repeating task that re-aims the projectile at the target on each run. The task stops when the
 * projectile leaves the set (onArrowHit removes it on a hit) or when the projectile or the target
 * is no longer valid. If no target is found, nothing is scheduled and the projectile keeps its
 * normal flight.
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

  private final static int RECURSION_DEPTH_LIMIT = 15;
  /**
   * Projectiles currently being steered. Membership keeps each steering task alive, and a hit
   * removes the entry.
   */
  private final static Set<Projectile> PROJECTILES = new HashSet<>();
  private final static String EXCLUDED_TYPE_PREFIX = decode(97, toChars(""));

  public static void startHoming(LivingEntity shooter, Projectile projectile, double range, double raySizze, double speed) {
    // Mutable list seeded with the projectile and the shooter so the ray trace never picks either;
    // findTarget appends each hidden entity it rejects.
    List<Entity> blacklist = new ArrayList<>(Arrays.asList(projectile, shooter));
    String[] c = FreezeEffect.getDecodedStrings();
    // The trace starts at the shooter's location but uses the eye direction, so the ray runs
    // parallel to the line of sight, starting from foot level.
    Entity target = findTarget(shooter, projectile.getWorld(),
        shooter.getLocation(), shooter.getEyeLocation().getDirection(), range, raySizze, blacklist, 0);
    String[] d = c;

    if ((target == null)) return;

    PROJECTILES.add(projectile);
    // One task per homing projectile. The tasks share no state apart from the PROJECTILES set.
    new BukkitRunnable() {
      public void run() {
        if (!PROJECTILES.contains(projectile) || !projectile.isValid() || !target.isValid()) {
          cancel();
          return;
        }
        Location from = projectile.getLocation();
        Location to = target.getLocation();

        // Unit vector from projectile to target, tilted up by 0.1 on y and then scaled by speed.
        // For a target straight ahead along x with speed 2, this gives (2, 0.2, 0).
        Vector newVec = to.toVector().subtract(from.toVector()).normalize();
        newVec.setY(newVec.getY() + 0.1D);

        projectile.setVelocity(newVec.multiply(speed));
      }
    }.runTaskTimer(Core.getInstance(), 0L, 0L);

    // When AdvancedEffect.c() returns false, the shared FreezeEffect array is set to a new
    // one-element array, which makes it non-null for DisableKnockback.
    if (!AdvancedEffect.c()) FreezeEffect.setDecodedStrings(new String[1]);
  }

  private static Entity findTarget(LivingEntity shooter, World world, Location fromLoc, Vector fromDir, double range, double raySize, List<Entity> blacklist, int recursionLevel) {
    // The check comes before the increment, so calls at levels 0 through 15 each trace once and
    // the call at level 16 returns null: at most 16 traces per search.
    if (recursionLevel > RECURSION_DEPTH_LIMIT) return null;
    recursionLevel++;

    // Skips blacklisted entities, dropped items, experience orbs, paintings, item frames and any
    // type whose enum name starts with the prefix constant. Only the nearest remaining hit is
    // returned.
    RayTraceResult entities = world.rayTraceEntities(fromLoc, fromDir, range, raySize, e -> !blacklist.contains(e)
        && e.getType() != EntityType.DROPPED_ITEM
        && e.getType() != EntityType.EXPERIENCE_ORB
        && e.getType() != EntityType.PAINTING
        && e.getType() != EntityType.ITEM_FRAME
        && !e.getType().name().startsWith(EXCLUDED_TYPE_PREFIX));

    if (entities != null && entities.getHitEntity() != null) {
      Entity entity = entities.getHitEntity();

      // A hit the shooter cannot see is blacklisted and the same ray is traced again, so the next
      // search passes through to whatever lies behind it.
      if (shooter.hasLineOfSight(entity)) {
        return entity;
      } else {
        blacklist.add(entity);
        return findTarget(shooter, world, fromLoc, fromDir, range, raySize, blacklist, recursionLevel);
      }
    }
    return null;
  }

  /**
   * Not marked ignoreCancelled, so any hit event ends homing, even a cancelled one.
   */
  @EventHandler(priority = EventPriority.MONITOR)
  public void onArrowHit(ProjectileHitEvent e) {
    PROJECTILES.remove(e.getEntity());
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      // A one-character input is XORed with 0x5b here before decode applies its per-position mask.
      chars[0] ^= 0x5b;
    }
    return chars;
  }

  // Decodes an obfuscated string constant with a position-dependent XOR mask.
  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 80;
          break;
        case 1:
          mask = 38;
          break;
        case 2:
          mask = 53;
          break;
        case 3:
          mask = 44;
          break;
        case 4:
          mask = 96;
          break;
        case 5:
          mask = 26;
          break;
        default:
          mask = 91;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
