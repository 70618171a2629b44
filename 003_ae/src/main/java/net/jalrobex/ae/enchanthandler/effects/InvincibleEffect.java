/*
 * Cancels all damage to players who carry a particular metadata key, whatever its value or the
 * cause of the damage. No expiry is stored or checked here, so protection lasts as long as the key
 * is present, and whatever sets the key must also remove it.
 */
package net.jalrobex.ae.enchanthandler.effects;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

public class InvincibleEffect implements Listener {
    private static final String invincibleTag = decodeString(16, toCharKey(""));

    /**
     * Runs at the default priority without ignoreCancelled, so listeners at higher priorities
     * still see the cancelled event and can change it.
     */
    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        // Non-player entities are never protected, even if they carry the key.
        if (!(event.getEntity() instanceof Player)) return;
        Player player = (Player) event.getEntity();
        // Only the presence of the key is checked, not its value.
        if (!player.hasMetadata(invincibleTag)) return;

        event.setCancelled(true);
    }

    // Prepares the character buffer of an encoded string constant
    private static char[] toCharKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5a;
        }
        return chars;
    }

    // Decodes an encoded string constant with the given key
    private static String decodeString(int key, char[] chars) {
        int[] masks = {115, 27, 16, 6, 46, 28, 90};
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
        }
        return new String(chars).intern();
    }
}
