package net.jalrobex.ae.globallisteners.listeners;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.Values;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.potion.PotionEffect;

public class LeaveEvent implements Listener {

    private static final String metadataKey = decode("\u000fi\u000ew6\u000f$\u001a");

    private static String decode(String encoded) {
        return decodeString(70, toXorCharArray(encoded));
    }

    private static char[] toXorCharArray(String s) {
        char[] values = s.toCharArray();
        if (values.length < 2) {
            values[0] ^= 7;
        }
        return values;
    }

    private static String decodeString(int key, char[] values) {
        for (int i = 0, length = values.length; i < length; i++) {
            char c = values[i];
            int k;
            switch (i % 7) {
                case 0:
                    k = 40;
                    break;
                case 1:
                    k = 93;
                    break;
                case 2:
                    k = 37;
                    break;
                case 3:
                    k = 94;
                    break;
                case 4:
                    k = 2;
                    break;
                case 5:
                    k = 26;
                    break;
                default:
                    k = 7;
                    break;
            }
            k ^= key;
            values[i] = (char) (c ^ k);
        }

        return new String(values).intern();
    }

    @EventHandler
    public void onPlayerLeave(PlayerQuitEvent e) {
        Player p = e.getPlayer();
        if (p.hasMetadata(metadataKey)) {
            p.getMetadata(metadataKey).get(0).asString();
            p.removeMetadata(metadataKey, Core.getInstance());
        }
        if (Values.m_clearPotionEffects)
            for (PotionEffect potionEffect : p.getActivePotionEffects()) {
                if (potionEffect.getDuration() > 9999) {
                    p.removePotionEffect(potionEffect.getType());
                }
            }
    }


}
