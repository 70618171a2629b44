/*
 * Runs the consuming player's own roll-item effects when they eat or drink an item. Dead or
 * invalid players are skipped, and the player is set as attacker with attackerMain true, so no
 * victim is supplied. One execution is built per main item, stopping after the first when
 * HoldItemTrigger's flow flag is null.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerItemConsumeEvent;

public class EatTrigger extends AdvancedTrigger {

    public EatTrigger() {
        super(strings[1]);
        setDescription(strings[0]);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onConsume(PlayerItemConsumeEvent e) {
        // Read once so every loop pass sees the same flag.
        final String flowFlag = HoldItemTrigger.getFlowFlag();
        Player player = e.getPlayer();
        if (player.isDead() || !player.isValid()) return;

        for (StackItem stackItem : GetAllRollItems.getMainItems(player)) {
            executionBuilder().setAttacker(player).setAttackerMain(true).setEvent(e).setStackItem(stackItem)
                    .setItemType(stackItem.getRollItemType())
                    .setItem(stackItem.getItem()).buildAndExecute();
            // A null flow flag limits execution to the first main item.
            if (flowFlag == null) break;
        }
    }
    // Decoded string table
        private static final String[] strings;
        static {
            // Each entry is a length character followed by that many characters, all decoded with
            // key 100; the first length is 26.
            String[] strArr = new String[2];
            int i = 0;
            String str = "";
            int length = "".length();
            char c = 26;
            int i2 = -1;
            while (true) {
                i2++;
                String decoded = decodeString(100, toCharsForDecoding(str.substring(i2, i2 + c)));
                strArr[i++] = decoded;
                if ((i2 += c) >= length) {
                    break;
                }
                c = str.charAt(i2);
            }
            strings = strArr;
        }

        /**
         * Single-character input is XORed with 36 once more before decodeString runs.
         */
        private static char[] toCharsForDecoding(String str) {
            char[] charArray = str.toCharArray();
            if (charArray.length < 2) {
                charArray[0] = (char) (charArray[0] ^ 36);
            }
            return charArray;
        }

        /**
         * XORs each character in place with i combined with a constant chosen by index mod 7, then
         * interns the string.
         */
        private static String decodeString(int i, char[] cArr) {
            int length = cArr.length;
            char[] cArr2 = cArr;
            int i2 = i;
            int i3 = 0;
            while (length > i3) {
                char c = cArr2[i3];
                int i4 = i3 % 7;
                cArr2[i3] = (char) (c ^ (i2 ^ (i4 != 0 ? i4 != 1 ? i4 != 2 ? i4 != 3 ? i4 != 4 ? i4 != 5 ? 36 : 112 : 116 : 35 : 17 : 76 : 20)));
                i3++;
            }
            return new String(cArr2).intern();
        }

}
