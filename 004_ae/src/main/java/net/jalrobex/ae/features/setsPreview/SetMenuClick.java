/*
 * Handles clicks in the set-preview menu. Once the clicked view's title matches the configured
 * menu title, the click is cancelled. If the clicked item carries the set tag, its value goes to
 * SetsPreviewCommand.previewSet, which opens that set's detail view. The two config keys it reads
 * are built once in the static block, before any event can arrive.
 */
package net.jalrobex.ae.features.setsPreview;

import net.jalrobex.ae.utils.configs.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class SetMenuClick implements Listener {

    /**
     * Filled by the static initializer. Index 0 is the NBT tag name read from items, and index 1
     * is the config path of the menu title.
     */
    private static final String[] configKeys;
    @EventHandler
    public void onMenuClick(InventoryClickEvent e) {
        if(e.getCurrentItem() == null) return;
        if(e.getWhoClicked() == null) return;
        if(e.getClickedInventory() == null) return;
        // The comparison ignores case. If the config has no title, the default null makes
        // equalsIgnoreCase return false, so the click is ignored.
        if(!e.getView().getTitle().equalsIgnoreCase(
                YamlFile.ASETS_PREVIEW.getString(configKeys[1], null))) return;
        // The click is cancelled before the tag check, so every click in this menu is blocked,
        // even on untagged filler items.
        e.setCancelled(true);
        ItemStack item = e.getCurrentItem();
        if(!NBTapi.contains(configKeys[0], item)) return;
        String set = NBTapi.get(configKeys[0], item);
        // The cast relies on the clicker being a Player.
        SetsPreviewCommand.previewSet((Player) e.getWhoClicked(), set);

    }
    static {
        // Each chunk is prefixed by its length and decoded separately
        String[] keys = new String[2];
        int count = 0;
        String data = "";
        int length = "".length();
        char chunkLength = '\b';
        int pos = -1;
        // Each pass reads one chunk whose length is the char just before it; the first chunk's
        // length comes from the starting value of chunkLength. The loop ends once pos reaches the
        // data length.
        while (true) {
            pos++;
            keys[count++] = decodeString(104, toChars(data.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = data.charAt(pos);
        }
        configKeys = keys;
    }

    private static char[] toChars(String input) {
        char[] output = input.toCharArray();
        // Chunks shorter than two chars get an extra XOR with a fixed value before the shared
        // decode.
        if (output.length < 2)
            output[0] ^= 0x3b;
        return output;
    }

    // XORs every char with the key and a rotating table value
    private static String decodeString(int key, char[] input) {
        char[] data = input;
        for (int i = 0; i < data.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 74;
                    break;
                case 1:
                    mask = 30;
                    break;
                case 2:
                    mask = 72;
                    break;
                case 3:
                    mask = 78;
                    break;
                case 4:
                    mask = 87;
                    break;
                case 5:
                    mask = 19;
                    break;
                default:
                    mask = 59;
                    break;
            }
            data[i] = (char) (data[i] ^ (key ^ mask));
        }
        // The result is interned, so equal keys share one String instance.
        return new String(data).intern();
    }
}
