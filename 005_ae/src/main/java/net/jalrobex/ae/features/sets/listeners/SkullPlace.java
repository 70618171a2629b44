/*
 * Cancels any block placement whose item in hand contains the NBT key built in the static
 * initializer.
 */
package net.jalrobex.ae.features.sets.listeners;

import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;

// Prevents placing items that carry the plugin's NBT marker
public class SkullPlace implements Listener {

    @EventHandler
    public void onPlace(BlockPlaceEvent event) {
        if (NBTapi.contains(nbtKey,event.getItemInHand())) {
            // Both calls are made. The event is cancelled, and its build flag is also set to
            // false.
            event.setCancelled(true);
            event.setBuild(false);
        }
    }

    /**
     * Assigned once, when the class is loaded, and read on every place event.
     */
    private static final String nbtKey;

    // Decodes the NBT key when the class is loaded
    static {
        char[] chars = "".toCharArray();
        int position = 0;
        // single-character values are decoded before the length check
        boolean decodeNext = chars.length <= 1;
        while (decodeNext || position < chars.length) {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 46;
                    break;
                case 1:
                    mask = 42;
                    break;
                case 2:
                    mask = 61;
                    break;
                case 3:
                    mask = 33;
                    break;
                case 4:
                    mask = 86;
                    break;
                case 5:
                    mask = 40;
                    break;
                default:
                    mask = 100;
                    break;
            }
            // Each character is XORed with 52 combined with a mask that cycles through seven
            // values by position. The result is interned and stored as the key.
            chars[position] = (char) (chars[position] ^ (52 ^ mask));
            position++;
            decodeNext = false;
        }
        nbtKey = new String(chars).intern();
    }
}
