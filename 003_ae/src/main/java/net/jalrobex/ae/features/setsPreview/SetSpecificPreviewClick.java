/*
 * Turns a click in an inventory whose title matches a configured preview title into a cancelled
 * click, then reopens the preview menu for the clicker. The config key titleKey is built once at
 * class load.
 */
package net.jalrobex.ae.features.setsPreview;

import net.jalrobex.ae.impl.utils.configs.YamlFile;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class SetSpecificPreviewClick implements Listener {
    private static final String titleKey = xorSequence(119, toXorSequence(""));

    @EventHandler
    public void onMenuClick(InventoryClickEvent e) {
        // Clicks on empty slots, clicks with no clicker and clicks outside any inventory are
        // dropped before the title is read.
        if(e.getCurrentItem() == null) return;
        if(e.getWhoClicked() == null) return;
        if(e.getClickedInventory() == null) return;
        String value = e.getView().getTitle();
        try {
            // A missing config value gives null, and equalsIgnoreCase(null) returns false, so the
            // handler returns. Any exception from the lookup also just ends it.
            if(!value.equalsIgnoreCase(YamlFile.ASETS_PREVIEW.getString(titleKey, null))) return;
        } catch (Exception ex) {
            return;
        }
        e.setCancelled(true);
        // The click is cancelled first so the clicked item is not moved. The clicker is cast to
        // Player and the menu is reopened with the flag true.
        SetsPreviewCommand.openMenu((Player)e.getWhoClicked(), true);
        return;

    }
    private static char[] toXorSequence(final String s) {
        final char[] array;
        if ((array = s.toCharArray()).length < 2) {
            final int n = 0;
            final char c = array[n];
            final int n2 = 110;
            array[n] = (char)(n2 ^ c);
        }
        return array;
    }
    /**
     * The key for each char is chosen by n2 % 7, so index 8 uses the same key as index 1.
     */
    private static String xorSequence(final int init, final char[] cArr) {
        final int length = cArr.length;
        char[] cArr2 = cArr;
        final int n = init;
        int length2 = length;
        int n2 = 0;
        while (length2 > n2) {
            final char[] array = cArr2;
            final int n3 = n2;
            final char c = array[n3];
            final int n4;
            switch (n2 % 7) {
                case 0: {
                    n4 = ':';
                    break;
                }
                case 1: {
                    n4 = '\u0014';
                    break;
                }
                case 2: {
                    n4 = '\u0019';
                    break;
                }
                case 3: {
                    n4 = '&';
                    break;
                }
                case 4: {
                    n4 = ',';
                    break;
                }
                case 5: {
                    n4 = 'T';
                    break;
                }
                default: {
                    n4 = 'n';
                    break;
                }
            }
            array[n3] = (char)(c ^ (n ^ n4));
            ++n2;
            cArr2 = cArr2;
            length2 = length2;
        }
        return new String(cArr2).intern();
    }
}
