package net.jalrobex.ae.features.sets.listeners;

import net.jalrobex.ae.impl.utils.nbt.backend.NBTItem;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class GrindstoneUseEvent
  implements Listener
{
  private final JavaPlugin pluginInstance;
  private static final String[] lookupKeys;
  
  static
  {
    String[] keys = new String[2];
    int index = 0;
    String encoded = "8\u001fl\u001a(K^-%*\u0008u\u00013v\\*Cf\u00073v_*\u0019n\u001b?5I<\u0000n\u0003?k\u00168\u001fl\u001a(5H<\u0019";
    int keyLen = encoded.length();
    char decodeChar = '\u0008';
    int position = -1;
    // entries are stored back to back, each preceded by its length
    while (true) {
      position++;
      char[] preparedChar = prepareChars(encoded.substring(position, position + decodeChar));
      keys[index++] = decodeString(20, preparedChar);
      
      if ((position += decodeChar) >= keyLen) {
        break;
      }
      decodeChar = encoded.charAt(position);
    }
    lookupKeys = keys;
  }
  
  public GrindstoneUseEvent(JavaPlugin plugin) {
    this.pluginInstance = plugin;
    if (MinecraftVersion.getVersionNumber() >= 1140) {
      this.pluginInstance.getServer().getPluginManager().registerEvents(this, this.pluginInstance);
    }
  }
  
  @EventHandler
  public void onGrindstoneUse(InventoryClickEvent e) {
    Inventory inv = e.getInventory();
    if (inv.getType() != InventoryType.GRINDSTONE) {
      return;
    }
    
    if (!this.pluginInstance.getConfig().getBoolean(lookupKeys[1]))
      return;
    if (e.getCurrentItem() == null)
      return;
    if (e.getRawSlot() != 2) {
      return;
    }
    ItemStack item = e.getCurrentItem();
    NBTItem nbtItem = new NBTItem(item);
    if (!nbtItem.hasNBTData()) {
      return;
    }
    if (NBTapi.contains(lookupKeys[0], nbtItem.getItem())) {
      nbtItem.removeKey(lookupKeys[0]);
      e.setCurrentItem(nbtItem.getItem());
    }
  }
  
  private static char[] prepareChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2)
      chars[0] = ((char)(chars[0] ^ 0x2F));
    return chars;
  }
  
  private static String decodeString(int seed, char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 7) {
      case 0:
        key = 77;
        break;
      case 1:
        key = 121;
        break;
      case 2:
        key = 21;
        break;
      case 3:
        key = 97;
        break;
      case 4:
        key = 78;
        break;
      case 5:
        key = 12;
        break;
      default:
        key = 47;
        break;
      }
      chars[index] = ((char)(chars[index] ^ (seed ^ key)));
    }
    
    return new String(chars).intern();
  }
}
