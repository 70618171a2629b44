/*
 * Handles clicks in the per-set detail view. When the view title matches the configured detail
 * title, the click is cancelled and the player goes back to the main set menu through
 * SetsPreviewCommand.openMenu with useConfig true. The config key of that title is decoded once
 * when the class loads.
 */
package net.jalrobex.ae.features.setsPreview;

import net.jalrobex.ae.utils.configs.YamlFile;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class SetSpecificPreviewClick implements Listener {

    /**
     * Decoded once at class load and then used as the ASETS_PREVIEW path on every click.
     */
    private static final String previewTitleKey = decodeString(116, toChars(""));

    @EventHandler
    public void onMenuClick(InventoryClickEvent e) {
        // Each try block rethrows whatever it catches, so these behave like plain null checks.
        try {
            if (e.getCurrentItem() == null) return;
        } catch (Exception ex) {
            throw ex;
        }
        try {
            if (e.getWhoClicked() == null) return;
        } catch (Exception ex) {
            throw ex;
        }
        try {
            if (e.getClickedInventory() == null) return;
        } catch (Exception ex) {
            throw ex;
        }
        String idField = e.getView().getTitle();
        // Any exception from the config lookup or the comparison is swallowed, and the click is
        // left as it was.
        try {
            if (!idField.equalsIgnoreCase(
                    YamlFile.ASETS_PREVIEW.getString(previewTitleKey, null))) return;
        } catch (Exception ex) {
            return;
        }
        // Cancelling keeps the player from taking the displayed item out of the view.
        e.setCancelled(true);
        SetsPreviewCommand.openMenu((Player) e.getWhoClicked(), true);
    }

    private static char[] toChars(String input) {
        char[] output = input.toCharArray();
        // Chunks shorter than two chars get an extra XOR with a fixed value before decoding.
        if (output.length < 2)
            output[0] ^= 0x3e;
        return output;
    }

    // XORs every char with the key and a rotating table value
    private static String decodeString(int key, char[] input) {
        char[] data = input;
        for (int i = 0; i < data.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 52;
                    break;
                case 1:
                    mask = 40;
                    break;
                case 2:
                    mask = 60;
                    break;
                case 3:
                    mask = 14;
                    break;
                case 4:
                    mask = 15;
                    break;
                case 5:
                    mask = 51;
                    break;
                default:
                    mask = 62;
                    break;
            }
            data[i] = (char) (data[i] ^ (key ^ mask));
        }
        return new String(data).intern();
    }
}
