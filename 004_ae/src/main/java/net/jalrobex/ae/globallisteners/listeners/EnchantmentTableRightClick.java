/*
 * Replaces a block's normal right-click: when the clicked block matches blockMaterial, the event
 * is cancelled and the Enchanter menu opens instead. The material name is decoded once, at class
 * load, by the two helpers below.
 */
package net.jalrobex.ae.globallisteners.listeners;

import net.jalrobex.ae.features.enchanter.Enchanter;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class EnchantmentTableRightClick implements Listener {
    /**
     * Computed once, when the class loads, by passing the chunk through toXorChars and then
     * decodeString with x = 127.
     */
    private static final String blockMaterial = decodeString(127, toXorChars(""));

    @EventHandler
    public void onRightClick(PlayerInteractEvent e) {
        if(!e.getAction().equals(Action.RIGHT_CLICK_BLOCK))
            return;
        if(e.getClickedBlock() == null)
            return;
        // The match goes through AManager.isMaterialSimilar against a name, not through direct
        // Material equality.
        if(!AManager.isMaterialSimilar(e.getClickedBlock().getType(), EnchantmentTableRightClick.blockMaterial))
            return;

        // Cancelling stops the block's own interaction from running alongside the Enchanter menu.
        e.setCancelled(true);
        Enchanter.openForPlayer(e.getPlayer());
    }

    private static char[] toXorChars(String arr) {
        char[] x = arr.toCharArray();
        // Only a one-character input gets this extra XOR with 75.
        if (x.length < 2) x[0] ^= (char) 75;
        return x;
    }

    private static String decodeString(int x, char[] decode) {
        int key;
        char c;
        int l = decode.length;

        int i = 0;
        while (l > i) {
            c = decode[i];
            // Each char is XORed with x ^ key; with x = 127 at i = 0 the mask is 127 ^ 32 = 95.
            switch (i % 7) {
                case 5:
                    key = 75;
                    break;
                case 4:
                    key = 117;
                    break;
                case 3:
                    key = 33;
                    break;
                case 2:
                    key = 115;
                    break;
                case 1:
                    key = 13;
                    break;
                case 0:
                    key = 32;
                    break;
                default:
                    key = 75;
                    break;
            }
            decode[i] = (char) (c ^ (x ^ key));
            i++;
        }
        return new String(decode).intern();
    }
}
