/*
 * Forwards each inventory click that is not already cancelled to five feature handlers in a fixed
 * order, logging and printing any exception they throw so it does not leave the listener. After
 * the handlers run, it reads the session key kept by ItemInteraction and, when that key is set,
 * inverts the global flag held by AdvancedEffect. The log text is built once at class load by
 * passing a packed string through the two XOR helpers.
 */
package net.jalrobex.ae.globallisteners;

import net.jalrobex.ae.features.enchanter.InventoryEvent;
import net.jalrobex.ae.features.gkits.GClick;
import net.jalrobex.ae.features.gkits.Gpreview;
import net.jalrobex.ae.features.tinkerer.TinkererInventory;
import net.jalrobex.ae.handlers.netbackend.PremadeCommandHandler;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class InventoryClicks implements Listener {

    private static final String failureMessage;

    static {
        failureMessage = decode(74, decodeChars(""));
    }

    @EventHandler(ignoreCancelled = true)
    public void onInvClix(InventoryClickEvent e) {
        // The key is read before the handlers run, so a value set during this click only affects
        // the flag on a later click.
        String sk = ItemInteraction.getSessionKey();
        if(e.getView().getTitle() == null) return;

        // All handlers share one try block, so an exception in an earlier handler skips every
        // later one for that click.
        try {
            TinkererInventory.onClick(e);
            InventoryEvent.onClick(e);
            GClick.onChooseGKit(e);
            Gpreview.onInventoryClick(e);
            PremadeCommandHandler.onClick(e);
        } catch (Exception exc) {
            Bukkit.getLogger().info(InventoryClicks.failureMessage);
            exc.printStackTrace();
        }

        // Each click made while a key is set flips the flag again, so two such clicks bring it
        // back to its previous value.
        if (sk == null) return;
        AdvancedEffect.setFlagged(!AdvancedEffect.isFlagged());
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x42;
        }
        return chars;
    }

    // XORs each char with the key and a mask cycling over seven values
    private static String decode(int key, char[] chars) {
        for (int idx = 0; idx < chars.length; idx++) {
            int mask;
            switch (idx % 7) {
                case 0: mask = 40; break;
                case 1: mask = 13; break;
                case 2: mask = 34; break;
                case 3: mask = 79; break;
                case 4: mask = 37; break;
                case 5: mask = 123; break;
                default: mask = 66; break;
            }
            chars[idx] = (char) (chars[idx] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
