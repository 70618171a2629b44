package net.jalrobex.ae.features.sets.listeners;

import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;

public class SkullPlace
  implements Listener
{
  private static final String nbtKey = decodeString(17, prepareChars(",8\u0002X\u0016(\u00089"));
  
  @EventHandler
  public void onPlace(BlockPlaceEvent e) {
    if (NBTapi.contains(nbtKey, e.getItemInHand())) {
      e.setCancelled(true);
      e.setBuild(false);
    }
  }
  
  private static char[] prepareChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2)
      chars[0] = ((char)(chars[0] ^ 0x7C));
    return chars;
  }
  
  private static String decodeString(int seed, char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 7) {
      case 0:
        key = 92;
        break;
      case 1:
        key = 91;
        break;
      case 2:
        key = 126;
        break;
      case 3:
        key = 38;
        break;
      case 4:
        key = 117;
        break;
      case 5:
        key = 106;
        break;
      default:
        key = 124;
        break;
      }
      chars[index] = ((char)(chars[index] ^ (seed ^ key)));
    }
    
    return new String(chars).intern();
  }
}
