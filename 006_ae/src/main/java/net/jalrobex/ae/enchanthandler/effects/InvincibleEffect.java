/*
 * Cancels every damage event for players carrying the invincible metadata tag, whatever its value
 * or owning plugin. Other entities are unaffected. Unlike the freeze and knockback marks there is
 * no expiry check, so protection lasts until the tag is removed elsewhere.
 */
package net.jalrobex.ae.enchanthandler.effects;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

public class InvincibleEffect implements Listener {

    private static final String invincibleTag = decode(116, prepare(""));

    /**
     * Runs at NORMAL priority without ignoreCancelled, so handlers at higher priorities can still
     * un-cancel the damage.
     */
    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player)) return;
        if (!((Player) event.getEntity()).hasMetadata(invincibleTag)) return;
        event.setCancelled(true);
    }

    /**
     * Turns the string into a new array, masking the first char only for a one-char string.
     */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6b;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a rotating XOR key.
    private static String decode(int seed, char[] chars) {
        // Each char is XORed with the seed combined with one of seven keys chosen by index modulo
        // 7.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0: key = 39; break;
                case 1: key = 96; break;
                case 2: key = 22; break;
                case 3: key = 114; break;
                case 4: key = 117; break;
                case 5: key = 40; break;
                default: key = 107; break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }

}
