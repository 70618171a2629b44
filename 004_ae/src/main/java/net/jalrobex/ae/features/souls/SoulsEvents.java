/*
 * Listens for entity deaths and credits souls to the killer's held item. Souls are added only when
 * the feature is on in config, the item carries the soul tag, and the matching player or mob
 * setting in Values allows it. The count and lore change go through SoulsAPI.addSouls, and the
 * returned stack is put back in the killer's hand.
 */
package net.jalrobex.ae.features.souls;

import net.jalrobex.ae.Values;
import net.jalrobex.ae.utils.ItemInHand;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;

public class SoulsEvents implements Listener {
    /**
     * Tag key decoded once at class load with key 21; the held item must carry it to earn souls.
     */
    private static final String soulTagKey = (decodeString(21, (toCharArrayXor2(""))));

    /**
     * Same shape as the helper in SoulsAPI, but a one-character string is XORed with 3.
     */
    private static char[] toCharArrayXor2(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            char tmp = chars[0];
            tmp ^= 3;// XOR KEY
            chars[0] = tmp;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            chars[i] ^= i % 7 == 0
                    ? key ^ 71 :
                    i % 7 == 1
                            ? key ^ 10 :
                            i % 7 == 2
                                    ? key ^ 88 :
                                    i % 7 == 3
                                            ? key ^ 35 :
                                            i % 7 == 4
                                                    ? key ^ 60 :
                                                    i % 7 == 5
                                                            ? key ^ 14 :
                                                            key ^ 3; //KEY
        }
        return new String(chars).intern();
    }

    @EventHandler
    public void onDeath(EntityDeathEvent e) {
        // Read before the item is touched, and used to decide whether a player kill also reaches
        // the mob branch.
        boolean before = SoulsAPI.isInactive();
        // Deaths without a player killer are ignored.
        if (e.getEntity().getKiller() == null) {
            return;
        }
        Player p = e.getEntity().getKiller();
        ItemStack i = new ItemInHand(p).get();
        if (!SoulsAPI.isSoulsEnabled()) {
            return;
        }
        if (!NBTapi.contains(soulTagKey, i)) {
            return;
        }
        if (e.getEntity() instanceof Player) {
            // Player kills are credited only when m_collectSoulsfromPlayers is set, and the
            // returned stack replaces the item in hand straight away.
            if (!Values.m_collectSoulsfromPlayers) {
                return;
            }
            i = SoulsAPI.addSouls(i, Values.m_soulsPerKill);
            p.setItemInHand(i);
            if (!before) {
                return;
            }
        }
        if (Values.m_collectSoulsfromMobs) {
            p.setItemInHand(SoulsAPI.addSouls(i, Values.m_soulsPerKill));
        }
    }

}
