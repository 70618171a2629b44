/*
 * On quit, removes this plugin's value under one metadata key from the player. When
 * Values.m_clearPotionEffects is on, it also removes every potion effect lasting more than 9999
 * ticks. The key is decoded once in the static block.
 */
package net.jalrobex.ae.globallisteners.listeners;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.Values;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.potion.PotionEffect;

public class LeaveEvent implements Listener {

    /**
     * Decoded with key 70 when the class loads and then reused on every quit.
     */
    private static final String metadataKey;

    /**
     * XORs each char with key and a seven-step cycle of constants, then interns the result.
     */
    private static String decodeString(int key, char[] encrypted) {
        char[] b = encrypted;
        int c = b.length;
        for (int i = 0; i < c; i++) {
            switch (i % 7) {
                case 0 : b[i] = (char)(b[i] ^ key ^ 21); break;
                case 1 : b[i] = (char)(b[i] ^ key ^ 50); break;
                case 2 : b[i] = (char)(b[i] ^ key ^ 44); break;
                case 3 : b[i] = (char)(b[i] ^ key ^ 40); break;
                case 4 : b[i] = (char)(b[i] ^ key ^ 97); break;
                case 5 : b[i] = (char)(b[i] ^ key ^ 109); break;
                default : b[i] = (char)(b[i] ^ key ^ 57); break;
            }
        }
        return new String(encrypted).intern();
    }

    private static char[] splitChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] = (char)(c[0] ^ 57);
        }
        return c;
    }

    @EventHandler
    public void onPlayerLeave(PlayerQuitEvent e) {
        Player p = e.getPlayer();
        AdvancedEffect[] effects = GrindstoneListener.getEffects();

        // getMetadata returns a list, and the first value is read. Removal is limited to Core's
        // instance, so values other plugins stored under the same key are left in place.
        if (p.hasMetadata(metadataKey)) {
            p.getMetadata(metadataKey).get(0).asString();
            p.removeMetadata(metadataKey, Core.getInstance());
        }

        if (Values.m_clearPotionEffects) {

            for (PotionEffect potionEffect : p.getActivePotionEffects()) {
                // Durations are in ticks, so 9999 is about 8.3 minutes at 20 ticks per second;
                // shorter effects stay on the player.
                if (potionEffect.getDuration() > 9999) {
                    p.removePotionEffect(potionEffect.getType());
                }
                if (effects == null) {
                    break;
                }
            }
        }
    }

    static {
        metadataKey = LeaveEvent.decodeString(70, LeaveEvent.splitChars(""));
    }
}
