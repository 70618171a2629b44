/*
 * Runs the registered effect when a player's item breaks, with that player as both attacker and
 * victim. The static block fills a three-entry string table when the class loads, and the
 * constructor then reads the trigger name and description from it. On each break event the handler
 * clones the broken stack and asks RollItemType which hand holds it. It then passes the stack, the
 * hand type and one variable built from the item's maximum durability to the execution builder.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerItemBreakEvent;
import org.bukkit.inventory.ItemStack;

public class ItemBreakTrigger extends AdvancedTrigger {

    private static final String[] strings;

    // Decodes the string table from a length-prefixed encoded block
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        // Only the first chunk's length is set here. After each chunk, the char at the advanced
        // index gives the next chunk's length, and the next index++ steps past that length char.
        char chunkLength = '\n';
        int index = -1;
        while (true) {
            index++;
            String chunk = encoded.substring(index, index + chunkLength);
            decoded[count++] = decode(31, decodeChars(chunk));
            // The loop stops once the index passes the end of the encoded text, so the table gets
            // one entry per chunk.
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(index);
        }
        strings = decoded;
    }

    public ItemBreakTrigger() {
        super(strings[0]);
        setDescription(strings[2]);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBreak(PlayerItemBreakEvent e) {
        Player p = e.getPlayer();
        if (p.isDead() || !p.isValid()) return;

        // The clone, not the event's own stack, is what the hand lookup and the builder receive.
        ItemStack itemStack = e.getBrokenItem().clone();
        RollItemType type = RollItemType.getHand(p, itemStack);

        executionBuilder()
                .setVictim(p)
                .setAttacker(p)
                .setAttackerMain(false)
                .processVariables(strings[1] + itemStack.getType().getMaxDurability())
                .setEvent(e)
                .setItemType(type)
                .setItem(itemStack)
                .buildAndExecute();
    }

    private static char[] decodeChars(String s) {
        char[] ret = s.toCharArray();
        // Only a chunk of one char gets this extra XOR before the main pass.
        if (ret.length < 2) {
            ret[0] ^= 0x38;
        }
        return ret;
    }

    private static String decode(int key, char[] charArray) {
        for (int index = 0; index < charArray.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 80;
                    break;
                case 1:
                    mask = 69;
                    break;
                case 2:
                    mask = 35;
                    break;
                case 3:
                    mask = 123;
                    break;
                case 4:
                    mask = 24;
                    break;
                case 5:
                    mask = 25;
                    break;
                default:
                    mask = 56;
                    break;
            }
            // Each char is XORed with key ^ mask, and the mask cycles through the seven cases by
            // index % 7, so index 8 uses 8 % 7 = 1, the case-1 mask.
            charArray[index] = (char) (charArray[index] ^ (key ^ mask));
        }
        // intern() returns the pooled instance, so equal decoded strings share one object.
        return new String(charArray).intern();
    }
}
