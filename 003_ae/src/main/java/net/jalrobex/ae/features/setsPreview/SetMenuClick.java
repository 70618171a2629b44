package net.jalrobex.ae.features.setsPreview;

import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class SetMenuClick implements Listener {
    private static final String[] lookupKeys;

    static {
        // decode the lookup keys from length-prefixed chunks
        final String[] keys = new String[2];
        int keyIndex = 0;
        final String encoded = "";
        final int length = "".length();
        char chunkLength = '\b';
        int offset = -1;
        while (true) {
            ++offset;
            final String decoded = xorSequence(24, toXorSequence(encoded.substring(offset, offset + chunkLength)));
            keys[keyIndex++] = decoded;
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        lookupKeys = keys;
    }

    @EventHandler
    public void onMenuClick(InventoryClickEvent e) {
        if(e.getCurrentItem() == null) return;
        if(e.getWhoClicked() == null) return;
        if(e.getClickedInventory() == null) return;
        if(e.getView().getTitle().equalsIgnoreCase(YamlFile.ASETS_PREVIEW.getString(lookupKeys[0], null))) {
            // clicking on preview menu
            e.setCancelled(true);
            ItemStack item = e.getCurrentItem();
            if(!NBTapi.contains(lookupKeys[1],item)) return;
            String set = NBTapi.get(lookupKeys[1], item);
            SetsPreviewCommand.previewSet((Player)e.getWhoClicked(), set);
        }
    }

    private static char[] toXorSequence(final String s) {
        final char[] array;
        if ((array = s.toCharArray()).length < 2) {
            final int n = 0;
            final char c = array[n];
            final int n2 = 1;
            array[n] = (char)(n2 ^ c);
        }
        return array;
    }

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
                    n4 = ',';
                    break;
                }
                case 1: {
                    n4 = '\\';
                    break;
                }
                case 2: {
                    n4 = '\u000f';
                    break;
                }
                case 3: {
                    n4 = '.';
                    break;
                }
                case 4: {
                    n4 = '#';
                    break;
                }
                case 5: {
                    n4 = '\u0004';
                    break;
                }
                default: {
                    n4 = '\u0001';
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
