/*
 * Cancels block placement whenever the item in hand carries the NBT key nbtKey, so tagged items
 * can't be placed as blocks.
 */
package net.jalrobex.ae.features.sets.listeners;

import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;

public class SkullPlace implements Listener {

  /**
   * The key is computed once at class load.
   */
  private final static String nbtKey = decode(89, toChars(""));

  @EventHandler
  public void onPlace(BlockPlaceEvent event) {
    if (NBTapi.contains(nbtKey, event.getItemInHand())) {
      event.setCancelled(true);
      // Clearing the build flag as well as cancelling the event marks the placement as not
      // allowed.
      event.setBuild(false);
    }
  }

  private static char[] toChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x38;
    }
    return chars;
  }

  /**
   * Each character is XORed with seed ^ mask by index modulo 7; for example, index 0 with seed 89
   * gives 89 ^ 37 = 124.
   */
  private static String decode(int seed, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 37;
          break;
        case 1:
          mask = 75;
          break;
        case 2:
          mask = 46;
          break;
        case 3:
          mask = 114;
          break;
        case 4:
          mask = 69;
          break;
        case 5:
          mask = 9;
          break;
        default:
          mask = 56;
          break;
      }
      chars[i] = (char) (chars[i] ^ (seed ^ mask));
    }
    return new String(chars).intern();
  }
}
