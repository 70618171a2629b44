/*
 * Runs effect executions when a player jumps, using Paper's PlayerJumpEvent. onJump skips dead or
 * invalid players and builds one execution per item returned by GetAllRollItems.getMainItems, with
 * the jumper set as the main attacker. When HoldItemTrigger.flags() returns null, the loop stops
 * after the first item. Name and description labels come from STRINGS, which the static
 * initializer fills once.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import java.util.List;

import com.destroystokyo.paper.event.player.PlayerJumpEvent;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;

public class JumpTrigger extends AdvancedTrigger {
    private static final String[] STRINGS;

    public JumpTrigger() {
        super(STRINGS[1]);
        setDescription(STRINGS[0]);
    }

    /**
     * Without ignoreCancelled, this handler also runs for jump events that an earlier listener
     * cancelled.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onJump(PlayerJumpEvent event) {
        String[] flags = HoldItemTrigger.flags();
        if (event.getPlayer().isDead() || !event.getPlayer().isValid()) return;
        List<StackItem> items = GetAllRollItems.getMainItems(event.getPlayer());
        for (StackItem item : items) {
            executionBuilder()
                    .setAttacker(event.getPlayer())
                    .setAttackerMain(true)
                    .setEvent(event)
                    .setItemType(item.getRollItemType())
                    .setItem(item.getItem()).buildAndExecute();
            // A null flags array limits the jump to a single execution, for the first item only;
            // any non-null array lets every item run.
            if(flags == null) break;
        }
    }

    static {
        // packed string table: each chunk is prefixed by its length
        String[] decodedStrings = new String[2];
        int n = 0;
        String string = "";
        int i = "".length();
        char c = '\u001a';
        int n3 = -1;
        // Trace with c = 26: n3 becomes 0 and the chunk is chars 0 to 25. n3 then moves to 26,
        // where the char read holds the next chunk's length, and the next pass starts at 27.
        while (true) {
            n3++;
            String string2 = string.substring(n3, n3 + c);
            decodedStrings[n++] = decode(124, toChars(string2));
            if ((n3 += c) >= i) {
                break;
            }
            c = string.charAt(n3);
        }
        STRINGS = decodedStrings;
    }

    private static final char[] toChars(final String s) {
        final char[] charArray = s.toCharArray();
        // Only arrays shorter than two chars get this extra XOR of their first char.
        if (charArray.length < 2) {
            charArray[0] ^= 0x47;
        }
        return charArray;
    }

    private static final String decode(final int seed, final char[] array) {
        for (int index = 0; index < array.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 78;
                    break;
                case 4:
                    key = 17;
                    break;
                case 5:
                    key = 121;
                    break;
                default:
                    key = 71;
                    break;
            }
            array[index] = (char) (array[index] ^ (seed ^ key));
        }
        return new String(array).intern();
    }
}
