/*
 * Freezes living entities in place for a number of ticks: freezePlayer records an expiry time in
 * metadata, and the move listeners cancel movement for that entity until the time passes.
 * SpigotListener handles PlayerMoveEvent and PaperListener handles Paper's EntityMoveEvent, and
 * both pass into the same handle method. The class also holds a static string array, null until
 * setDecodedStrings is called, which Homing writes and DisableKnockback reads.
 */
package net.jalrobex.ae.enchanthandler.effects;

import io.papermc.paper.event.entity.EntityMoveEvent;

import net.jalrobex.ae.Core;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;

public class FreezeEffect {

  /**
   * Starts null. Homing may replace it with a one-element array, and DisableKnockback checks
   * whether it is null.
   */
  private static String[] decodedStrings = null;
  private final static String frozenTag = decode(93, toChars(""));

  /**
   * Stores now plus 50 ms per tick under the frozen key, so 20 ticks freezes the entity for 1000
   * ms. A later call from this plugin replaces the expiry.
   */
  public static void freezePlayer(LivingEntity p, int ticks) {
    p.setMetadata(frozenTag, new FixedMetadataValue(Core.getInstance(),
        System.currentTimeMillis() + (50L * ticks)));
  }

  public static class SpigotListener implements Listener {
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerMove(PlayerMoveEvent e) {
      handle(e, e.getPlayer(), e.getFrom(), e.getTo());
    }
  }
  public static class PaperListener implements Listener {
    /**
     * Like the Spigot listener, this runs at HIGHEST and skips events that are already cancelled.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onEntityMove(EntityMoveEvent e) {
      handle(e, e.getEntity(), e.getFrom(), e.getTo());
    }
  }

  private static void handle(Cancellable code, LivingEntity target, Location from, Location to) {
    // Move events also fire for head rotation. Comparing only x, y and z lets a frozen entity
    // still turn and look around while its position stays fixed.
    if (from.getX() == to.getX() && from.getY() == to.getY()
        && from.getZ() == to.getZ()) {
      return;
    }

    if (!target.hasMetadata(frozenTag)) return;

    // Remaining milliseconds, taken from the first stored value. At zero or below the key is
    // removed and movement is allowed again.
    long time = ((MetadataValue) target.getMetadata(frozenTag).get(0)).asLong() - System.currentTimeMillis();

    if (time <= 0) {
      target.removeMetadata(frozenTag, Core.getInstance());
      return;
    }

    // Cancelling the move event keeps the entity at its from location.
    code.setCancelled(true);
  }

  public static void setDecodedStrings(String[] a) {
    decodedStrings = a;
  }

  public static String[] getDecodedStrings() {
    return decodedStrings;
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    // A one-character input is XORed with 0x54 here before the per-position mask in decode is
    // applied.
    if (chars.length < 2) {
      chars[0] ^= 0x54;
    }
    return chars;
  }

  // Decodes an obfuscated string constant with a position-dependent XOR mask.
  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 84;
          break;
        case 1:
          mask = 91;
          break;
        case 2:
          mask = 22;
          break;
        case 3:
          mask = 94;
          break;
        case 4:
          mask = 54;
          break;
        case 5:
          mask = 75;
          break;
        default:
          mask = 84;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
