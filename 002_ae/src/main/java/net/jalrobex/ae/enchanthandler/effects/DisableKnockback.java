/*
 * Suppresses knockback on living entities for a limited time by storing an expiry timestamp in
 * entity metadata. On each later damage event it either cancels knockback through
 * KnockbackListener (Paper 1.12 and newer) or zeroes the entity's velocity in a scheduled task. An
 * expired entry is removed the first time damage arrives after the deadline. The Paper path also
 * reads the array from FreezeEffect.getDecodedStrings: while that array is null the handler stops
 * after cancelKnockback, otherwise it goes on to the velocity reset as well.
 */
package net.jalrobex.ae.enchanthandler.effects;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.SchedulerUtils;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.util.Vector;

public class DisableKnockback implements Listener {

  private static final String tag = decode(27, toChars(""));


  /**
   * Each tick counts as 50 ms, so 40 ticks stores now plus 2000 ms. A second call from this plugin
   * replaces the earlier expiry.
   */
  public static void disableKnockback(LivingEntity target, int ticks) {
    target.setMetadata(tag, new FixedMetadataValue(Core.getInstance(),
        System.currentTimeMillis() + (50L * ticks)));
  }

  /**
   * Runs at MONITOR and skips cancelled events, so it acts only on damage that other listeners let
   * through.
   */
  @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
  public void onDamage(EntityDamageEvent e) {
    String[] d = FreezeEffect.getDecodedStrings();
    if (!(e.getEntity() instanceof LivingEntity)) return;

    LivingEntity le = (LivingEntity) e.getEntity();

    if (!le.hasMetadata(tag)) return;

    // Reads only the first metadata value under the key and subtracts the current time, giving the
    // milliseconds left; zero or less means the window is over.
    long time = ((MetadataValue) le.getMetadata(tag).get(0)).asLong() - System.currentTimeMillis();

    if (time <= 0) {
      // Removal is keyed by this plugin, the same owner used in disableKnockback, so later damage
      // exits at the hasMetadata check.
      le.removeMetadata(tag, Core.getInstance());
      return;
    }

    if (MinecraftVersion.isPaper() && MinecraftVersion.getVersionNumber() >= 1120) {
      KnockbackListener.cancelKnockback(le);
      if (d == null) return;
    }

    // The velocity reset is scheduled instead of applied inside the handler, so it happens after
    // the damage event returns.
    SchedulerUtils.runTaskLater(() -> le.setVelocity(new Vector(0, 0, 0)) );
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    // A one-character input has that character XORed with 0x32 before decode applies its
    // per-position mask. Longer strings come back as plain character arrays.
    if (chars.length < 2) {
      chars[0] ^= 0x32;
    }
    return chars;
  }

  // Decodes an obfuscated string constant with a position-dependent XOR mask.
  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 47;
          break;
        case 1:
          mask = 112;
          break;
        case 2:
          mask = 33;
          break;
        case 3:
          mask = 20;
          break;
        case 4:
          mask = 126;
          break;
        case 5:
          mask = 67;
          break;
        default:
          mask = 50;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
