/*
 * Handles right-clicks, ignoring those on blocks whose material name matches entries of a name
 * table, and passes the rest to the tinkerer's RightClickEvent handler. The table is built in the
 * static initializer by splitting two packed strings into length-prefixed chunks and decoding each
 * chunk with its table's key. The class also owns the static session key that InventoryClicks
 * reads: it starts null and is set to a table entry after a handled right-click whenever
 * AdvancedEffect's flag is clear.
 */
package net.jalrobex.ae.globallisteners;

import net.jalrobex.ae.features.tinkerer.RightClickEvent;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class ItemInteraction implements Listener {

    private static String sessionKey;

    static {
        String[] segments = new String[4];
        int counter = 0;

        setSessionKey(null);
        // two packed tables, each a run of chunks preceded by their length
        String[] tables = {"", ""};
        int[] firstSteps = {4, 6};
        int[] keys = {37, 10};
        for (int part = 0; part < tables.length; part++) {
            String combined = tables[part];
            final int max = combined.length();
            // The first chunk length comes from firstSteps; each later length is the char value
            // just after the previous chunk, and i++ skips that length char. For example, with a
            // first step of 4, chars 0 to 3 form chunk one, char 4 holds the next length n, and
            // chunk two spans 5 up to 5+n.
            int step = firstSteps[part];
            int i = 0;
            while (true) {
                String chunk = combined.substring(i, i + step);
                // counter carries on from the first table into the second, so the chunks of both
                // tables fill the four-entry array in order.
                segments[counter++] = decode(keys[part], decodeChars(chunk));
                i += step;
                if (i >= max) break;
                step = combined.charAt(i++);
            }
        }
        excludedBlockNames = segments;
    }

    private static final String[] excludedBlockNames;

    @EventHandler(priority = EventPriority.LOW)
    public void onPlayerInteract(PlayerInteractEvent e) {
        String sk = ItemInteraction.getSessionKey();
        // Cancelled events are dropped, except right-clicks in air, which pass through even when
        // cancelled.
        if (e.getAction() != Action.RIGHT_CLICK_AIR && e.isCancelled()) {
            return;
        }
        if (e.getAction() != Action.RIGHT_CLICK_AIR
                && e.getAction() != Action.RIGHT_CLICK_BLOCK)
            return;

        // Only block clicks carry a clicked block; entries 0, 1 and 3 are compared with the
        // block's material name, while entry 2 is used only as the session key.
        if (e.getClickedBlock() != null) {
            if (e.getClickedBlock().getType().name().equals(excludedBlockNames[1])
                    || e.getClickedBlock().getType().name().equals(excludedBlockNames[3])
                    || e.getClickedBlock().getType().name().equals(excludedBlockNames[0])
            )
                return;
        }

        RightClickEvent.onPlayerUse(e);
        // The key is set only after the handler runs and only while the flag is clear; once it is
        // set, InventoryClicks flips the flag on each later click.
        if (!AdvancedEffect.isFlagged()) setSessionKey(ItemInteraction.excludedBlockNames[2]);
    }

    public static void setSessionKey(String sessionKey) {
        ItemInteraction.sessionKey = sessionKey;
    }

    public static String getSessionKey() {
        return sessionKey;
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2a;
        }
        return chars;
    }

    // XORs each char with the key and a mask cycling over seven values
    private static String decode(int key, char[] chars) {
        for (int idx = 0; idx < chars.length; idx++) {
            int mask;
            switch (idx % 7) {
                case 0: mask = 111; break;
                case 1: mask = 35; break;
                case 2: mask = 51; break;
                case 3: mask = 1; break;
                case 4: mask = 3; break;
                case 5: mask = 87; break;
                default: mask = 42; break;
            }
            chars[idx] = (char) (chars[idx] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
