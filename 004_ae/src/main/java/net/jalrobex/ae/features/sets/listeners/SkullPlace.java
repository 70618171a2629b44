/*
 * Stops any item carrying a specific NBT key from being placed as a block. It does this by
 * cancelling the place event and marking the build as not allowed. The key is built once, when the
 * class loads, and is shared by every placement.
 */
package net.jalrobex.ae.features.sets.listeners;

import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;

public class SkullPlace implements Listener {

    private static final String nbtKey = decryptString(6, xorChars(""));

    @EventHandler
    public void onPlace(BlockPlaceEvent event) {
        // Checked against the item in hand on every placement; items without the key place
        // normally.
        if (NBTapi.contains(nbtKey, event.getItemInHand())) {
            event.setCancelled(true);
            // Besides cancelling, this marks the event as not allowed to build, so later listeners
            // see a refused placement either way.
            event.setBuild(false);
        }
    }

    private static char[] xorChars(String str) {
        char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 29;
		}
		return chars;
    }

    /**
     * XORs each char with a value chosen by its position modulo 7 and then with key, and interns
     * the result.
     */
    private static String decryptString(int key, char[] chars) {
        for (int i = 0, len = chars.length; i < len; ) {
			switch (i % 7) {
				case 0:
					chars[i] ^= 60;
					break;
				case 1:
					chars[i] ^= 57;
					break;
				case 2:
					chars[i] ^= 2;
					break;
				case 3:
					chars[i] ^= 14;
					break;
				case 4:
					chars[i] ^= 25;
					break;
				case 5:
					chars[i] ^= 82;
					break;
				case 6:
					chars[i] ^= 29;
					break;
			}
			chars[i++] ^= key;
		}
        return new String(chars).intern();
    }

}
