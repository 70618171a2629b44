/*
 * Runs the trigger's effect when a player joins, for the items that GetAllRollItems.getAllItems
 * collects from that player, who is set as the main attacker. The static block builds a two-entry
 * string table, and the constructor takes the trigger name and description from it. For each
 * event, HoldItemTrigger.flag() decides whether every collected item fires or only the first.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinTrigger extends AdvancedTrigger {

    private static final String[] strings;

    // Decodes the string table from a length-prefixed encoded block
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '&';
        int index = -1;
        while (true) {
            index++;
            String chunk = encoded.substring(index, index + chunkLength);
            decoded[count++] = decode(79, decodeChars(chunk));
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(index);
        }
        strings = decoded;
    }

    public JoinTrigger() {
        super(strings[1]);
        setDescription(strings[0]);
    }

    /**
     * Join events cannot be cancelled, so only the priority is set.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onJoin(PlayerJoinEvent e) {
        String flag = HoldItemTrigger.flag();
        if (e.getPlayer().isDead() || !e.getPlayer().isValid()) return;

        // No victim is set; the joining player appears only as the attacker.
        for (StackItem i : GetAllRollItems.getAllItems(e.getPlayer())) {
            executionBuilder()
                    .setAttacker(e.getPlayer())
                    .setAttackerMain(true)
                    .setEvent(e)
                    .setStackItem(i)
                    .setItemType(i.getRollItemType())
                    .setItem(i.getItem())
                    .buildAndExecute();
            // When the flag is null the loop ends after the first item, so a join causes at most
            // one execution. Any non-null flag lets every item run once.
            if (flag == null) break;
        }
    }

    private static char[] decodeChars(String s) {
        char[] ret = s.toCharArray();
        if (ret.length < 2) {
            // This XOR is applied only to single-char chunks.
            ret[0] ^= 0x21;
        }
        return ret;
    }

    private static String decode(int key, char[] charArray) {
        for (int index = 0; index < charArray.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 62;
                    break;
                case 1:
                    mask = 16;
                    break;
                case 2:
                    mask = 91;
                    break;
                case 3:
                    mask = 107;
                    break;
                case 4:
                    mask = 98;
                    break;
                case 5:
                    mask = 76;
                    break;
                default:
                    mask = 33;
                    break;
            }
            // Each char is XORed with key ^ mask, with the mask chosen by index % 7 from the seven
            // cases.
            charArray[index] = (char) (charArray[index] ^ (key ^ mask));
        }
        return new String(charArray).intern();
    }
}
