package net.jalrobex.ae.features.setsPreview;

import net.jalrobex.ae.impl.utils.configs.YamlFile;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class SetSpecificPreviewClick
  implements Listener
{
  private static final String previewTitleKey = decodeString(72, prepareChars("]eMWt:_leENo\u000cMY9F@p:"));
  
  @EventHandler
  public void onMenuClick(InventoryClickEvent e)
  {
    if (e.getCurrentItem() == null) {
      return;
    }
    if (e.getWhoClicked() == null) {
      return;
    }
    if (e.getClickedInventory() == null) {
      return;
    }
    String viewTitle = e.getView().getTitle();
    
    try
    {
      if (!viewTitle.equalsIgnoreCase(YamlFile.ASETS_PREVIEW
        .getString(previewTitleKey, null)))
        return;
    }
    catch (Exception ex)
    {
      // an unreadable title setting leaves the click alone
      return;
    }
    e.setCancelled(true);
    
    Player player = (Player)e.getWhoClicked();
    
    SetsPreviewCommand.openMenu(player, true);
  }
  
  private static char[] prepareChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2)
      chars[0] = ((char)(chars[0] ^ 0x60));
    return chars;
  }
  
  private static String decodeString(int seed, char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 7) {
      case 0:
        key = 101;
        break;
      case 1:
        key = 95;
        break;
      case 2:
        key = 96;
        break;
      case 3:
        key = 105;
        break;
      case 4:
        key = 85;
        break;
      case 5:
        key = 23;
        break;
      default:
        key = 96;
        break;
      }
      chars[index] = ((char)(chars[index] ^ (seed ^ key)));
    }
    
    return new String(chars).intern();
  }

  /**
   * Holder of the sets preview menus.
   */
  public static class SetSpecificPreviewInvHolder implements InventoryHolder {
    @Override
    public Inventory getInventory() {
      return null;
    }
  }
}
