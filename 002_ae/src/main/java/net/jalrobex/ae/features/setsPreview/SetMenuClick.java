/*
 * Handles clicks in the sets overview menu. Once the view title matches the configured title,
 * every click in that view is cancelled. If the clicked item carries the preview tag, its tag
 * value goes to SetsPreviewCommand.previewSet, which records it for the player and opens the
 * single-set menu. The config path and tag name it needs are built once in the static block.
 */
package net.jalrobex.ae.features.setsPreview;

import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class SetMenuClick implements Listener {

    /**
     * Holds the tag name at index 0 and the title config path at index 1, filled once at class
     * load.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int length = "".length();
        // The first chunk is eight characters long. Each later chunk's length is read from the
        // character right after the previous chunk, and the pos++ at the top of the loop skips
        // over it.
        char chunkLength = '\b';
        int pos = -1;
        while (true) {
            pos++;
            decoded[count++] = decrypt(10, toChars(encoded.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(pos);
        }
        strings = decoded;
    }

    @EventHandler
    public void onMenuClick(InventoryClickEvent event) {

        if (event.getCurrentItem() == null) { return; }
        if (event.getWhoClicked() == null) { return; }
        if (event.getClickedInventory() == null) { return; }

        String title = event.getView().getTitle();
        // The title comparison ignores case.
        if (!title.equalsIgnoreCase(YamlFile.ASETS_PREVIEW.getString(strings[1], null))) return;

        // The click is cancelled before the tag check, so no item in this menu can be taken or
        // moved, whether tagged or not.
        event.setCancelled(true);

        ItemStack item = event.getCurrentItem();
        // Only items carrying the tag lead to a preview; every other click stops here, already
        // cancelled.
        if(!NBTapi.contains(strings[0], item)) return;
        String itemLore = NBTapi.get(strings[0], item);

        SetsPreviewCommand.previewSet((Player) event.getWhoClicked(), itemLore);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // A one-character chunk has its character XORed with 7 before decrypt runs.
            chars[0] ^= 7;
        }
        return chars;
    }

    // Decodes an obfuscated string in place
    private static String decrypt(int key, char[] chars) {
        // Each character is XORed with key ^ mask, and the mask cycles through seven values by
        // index. XOR undoes itself, so running the same key over the output restores the input.
        // The result is interned, so equal strings share one instance.
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 125;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 112;
                    break;
                case 3:
                    mask = 66;
                    break;
                case 4:
                    mask = 102;
                    break;
                case 5:
                    mask = 93;
                    break;
                default:
                    mask = 7;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
