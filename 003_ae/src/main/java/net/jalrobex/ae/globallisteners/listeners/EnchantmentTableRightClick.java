/*
 * Replaces the normal block interaction with the enchanter menu when a player right-clicks a block
 * whose type AManager.isMaterialSimilar matches a material name resolved once at class load. Other
 * actions, clicks with no block, and other block types pass through unchanged.
 */
package net.jalrobex.ae.globallisteners.listeners;

import net.jalrobex.ae.features.enchanter.Enchanter;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class EnchantmentTableRightClick implements Listener {
    private static final String materialName;

    static {
        // Resolved once with key 46, so each event only does the comparison.
        materialName = decode(46, toChars(""));
    }

    @EventHandler
    public void onRightClick(final PlayerInteractEvent e) {
        if (!e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
            return;
        }
        if (e.getClickedBlock() == null) {
            return;
        }
        if (!AManager.isMaterialSimilar(e.getClickedBlock().getType(), EnchantmentTableRightClick.materialName)) {
            return;
        }
        // Cancelling stops the block's own interaction, so only the menu from
        // Enchanter.openForPlayer appears.
        e.setCancelled(true);
        Enchanter.openForPlayer(e.getPlayer());
    }

    private static char[] toChars(final String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7a;
        }
        return chars;
    }

    /**
     * Same XOR scheme as the mask table: at index 0 with off 46, the char is XORed with 46 ^ 101 =
     * 75.
     */
    private static String decode(final int off, final char[] chars) {
        for (int j = 0; j < chars.length; j++) {
            final int mask;
            switch (j % 7) {
                case 0:
                    mask = 101;
                    break;
                case 1:
                    mask = 55;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 27;
                    break;
                case 4:
                    mask = 60;
                    break;
                case 5:
                    mask = 124;
                    break;
                default:
                    mask = 122;
                    break;
            }
            chars[j] = (char) (chars[j] ^ (off ^ mask));
        }
        return new String(chars).intern();
    }
}
