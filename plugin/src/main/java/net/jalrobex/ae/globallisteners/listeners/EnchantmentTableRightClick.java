package net.jalrobex.ae.globallisteners.listeners;

import net.jalrobex.ae.features.enchanter.Enchanter;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class EnchantmentTableRightClick implements Listener {
    private static final String blockName = decode(35, toChars("y7N\u0006\u000bD6u7J\u0011\u001eK p<"));

    @EventHandler
    public void onRightClick(PlayerInteractEvent e) {
        if (!e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) return;
        if (e.getClickedBlock() == null) return;

        if (!AManager.isMaterialSimilar(e.getClickedBlock().getType(),
                blockName)) return;

        e.setCancelled(true);
        // Open up enchanter for player
        Enchanter.openForPlayer(e.getPlayer());
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x41;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 31;
                    break;
                case 1:
                    mask = 90;
                    break;
                case 2:
                    mask = 46;
                    break;
                case 3:
                    mask = 109;
                    break;
                case 4:
                    mask = 105;
                    break;
                case 5:
                    mask = 41;
                    break;
                default:
                    mask = 65;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
