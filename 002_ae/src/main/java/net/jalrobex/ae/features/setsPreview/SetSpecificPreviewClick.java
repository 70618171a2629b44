/*
 * Sends players from the single-set preview back to the full sets menu. A click in a view whose
 * title matches the configured title is cancelled, and SetsPreviewCommand.openMenu is called with
 * all set to true to rebuild the overview.
 */
package net.jalrobex.ae.features.setsPreview;

import net.jalrobex.ae.impl.utils.configs.YamlFile;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class SetSpecificPreviewClick implements Listener {

   /**
    * Config path of the single-set menu title, resolved once when the class loads.
    */
   private static final String previewTitleKey = decrypt(35, toChars(""));

    @EventHandler
    public void onMenuClick(InventoryClickEvent event) {
        
        if (event.getCurrentItem() == null) { return; }
        if (event.getWhoClicked() == null) { return; }
        if (event.getClickedInventory() == null) { return; }

        String title = event.getView().getTitle();
        // Any exception from the config lookup or the comparison is swallowed and the click is
        // left uncancelled.
        try {
            if (!title.equalsIgnoreCase(YamlFile.ASETS_PREVIEW.getString(previewTitleKey, null))) return;
        } catch (Exception e) {
            return;
        }

        // Every click in this view is cancelled whatever the item, so nothing can be taken out of
        // the preview.
        event.setCancelled(true);

        SetsPreviewCommand.openMenu((Player) event.getWhoClicked(), true);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // A single-character input has its character XORed with 0x6b first.
            chars[0] ^= 0x6b;
        }
        return chars;
    }

    // Decodes an obfuscated string in place
    private static String decrypt(int key, char[] chars) {
        // XORs each character with key ^ mask, with the mask repeating every seven positions; the
        // decoded text is interned.
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 118;
                    break;
                case 1:
                    mask = 119;
                    break;
                case 2:
                    mask = 39;
                    break;
                case 3:
                    mask = 35;
                    break;
                case 4:
                    mask = 16;
                    break;
                case 5:
                    mask = 67;
                    break;
                default:
                    mask = 107;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
