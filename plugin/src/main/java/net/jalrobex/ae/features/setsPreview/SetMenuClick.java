package net.jalrobex.ae.features.setsPreview;

import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class SetMenuClick
  implements Listener
{
  private static final String[] lookupKeys;
  
  static
  {
    String[] keys = new String[2];
    int index = 0;
    String encoded = "=iM~qvw(\u0008;nI?mD\u007f9";
    int keyLen = encoded.length();
    char decodeChar = '\u0008';
    int position = -1;
    // entries are stored back to back, each preceded by its length
    while (true) {
      position++;
      char[] preparedChar = prepareChars(encoded.substring(position, position + decodeChar));
      keys[index++] = decodeString(11, preparedChar);
      
      if ((position += decodeChar) >= keyLen) {
        break;
      }
      decodeChar = encoded.charAt(position);
    }
    lookupKeys = keys;
  }
  
  @EventHandler
  public void onMenuClick(InventoryClickEvent e) {
    if (e.getCurrentItem() == null) {
      return;
    }
    if (e.getWhoClicked() == null) {
      return;
    }
    if (e.getClickedInventory() == null) {
      return;
    }
    String title = e.getView().getTitle();
    
    if (!title.equalsIgnoreCase(YamlFile.ASETS_PREVIEW
        .getString(lookupKeys[1], null))) {
      return;
    }
    e.setCancelled(true);
    ItemStack item = e.getCurrentItem();
    
    if (!NBTapi.contains(lookupKeys[0], item))
      return;
    String set = NBTapi.get(lookupKeys[0], item);
    SetsPreviewCommand.previewSet((Player)e.getWhoClicked(), set);
  }
  
  private static char[] prepareChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2)
      chars[0] = ((char)(chars[0] ^ 0x19));
    return chars;
  }
  
  private static String decodeString(int seed, char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 7) {
      case 0:
        key = 87;
        break;
      case 1:
        key = 16;
        break;
      case 2:
        key = 43;
        break;
      case 3:
        key = 26;
        break;
      case 4:
        key = 8;
        break;
      case 5:
        key = 46;
        break;
      default:
        key = 25;
        break;
      }
      chars[index] = ((char)(chars[index] ^ (seed ^ key)));
    }
    
    return new String(chars).intern();
  }
}
