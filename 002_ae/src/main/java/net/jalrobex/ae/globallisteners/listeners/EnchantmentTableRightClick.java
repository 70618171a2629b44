/*
 * Turns right-clicks on blocks whose type matches the material name held in encryptedString into a
 * call that opens the Enchanter screen for the clicking player, with the block's normal
 * interaction cancelled.
 */
package net.jalrobex.ae.globallisteners.listeners;

import net.jalrobex.ae.features.enchanter.Enchanter;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class EnchantmentTableRightClick implements Listener {

    @EventHandler
    public void onRightClick(PlayerInteractEvent e) {
        // Only right-clicks on a block count; clicks in air and left-clicks pass through
        // unchanged.
        if(!e.getAction().equals(Action.RIGHT_CLICK_BLOCK))
            return;

        if(e.getClickedBlock() == null)
            return;

        if(!AManager.isMaterialSimilar(e.getClickedBlock().getType(), encryptedString))
            return;

        // Cancelling before opening the screen stops the block's own use from running as well.
        e.setCancelled(true);
        Enchanter.openForPlayer(e.getPlayer());
    }

	private static char[] toKeyChars(String input) {
		char[] k = input.toCharArray();
		if (k.length < 2) {
			k[0] ^= '9';
		}
		return k;
	}
	private static String decodeString(int key, char[] array) {
		int len = array.length;
		// Each char is XORed with the key and with one of seven constants picked by its index
		// modulo 7, so indexes 0 and 7 share a constant.
		for (int i = 0; len > i; i++) {
			char c = array[i];
			int round = i % 7;
			switch (round) {
			case 0: {
				c = (char) (c ^ key ^ 'R');
				break;
			}
			case 1: {
				c = (char) (c ^ key ^ '=');
				break;
			}
			case 2: {
				c = (char) (c ^ key ^ '\u0016');
				break;
			}
			case 3: {
				c = (char) (c ^ key ^ 'E');
				break;
			}
			case 4: {
				c = (char) (c ^ key ^ '7');
				break;
			}
			case 5: {
				c = (char) (c ^ key ^ 'Z');
				break;
			}
			default: {
				c = (char) (c ^ key ^ '9');
			}
			}
			array[i] = c;
		}
		return (new String(array)).intern();
	}

	private static final String encryptedString = decodeString( 48 ,toKeyChars(""));
}
