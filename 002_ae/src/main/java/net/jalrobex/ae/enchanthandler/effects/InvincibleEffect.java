/*
 * Cancels every damage event for players that carry the invincible metadata key, and never affects
 * other entities. Any value under the key counts, and unlike the freeze and knockback effects no
 * expiry time is read, so protection lasts until the key is removed.
 */
package net.jalrobex.ae.enchanthandler.effects;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

public class InvincibleEffect implements Listener {

  private static final String invincibleTag = decode(104, toChars(""));


  /**
   * Uses the default priority without ignoreCancelled, so it also runs on events that are already
   * cancelled and sets them cancelled again.
   */
  @EventHandler()
  public void onDamage(EntityDamageEvent e) {
    if (e.getEntity() instanceof Player) {
      Player p = (Player) e.getEntity();
      if (!p.hasMetadata(invincibleTag)) {
        return;
      }
      e.setCancelled(true);
    }
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      // A one-character input is XORed with 0x51 here before the per-position mask in decode is
      // applied.
      chars[0] ^= 0x51;
    }
    return chars;
  }

  // Decodes an obfuscated string constant with a position-dependent XOR mask.
  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 11;
          break;
        case 1:
          mask = 8;
          break;
        case 2:
          mask = 72;
          break;
        case 3:
          mask = 76;
          break;
        case 4:
          mask = 78;
          break;
        case 5:
          mask = 43;
          break;
        default:
          mask = 81;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
