package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import com.destroystokyo.paper.event.player.PlayerJumpEvent;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;

public class JumpTrigger extends AdvancedTrigger {

    private static final String[] strings;

    // Decodes the string table from a length-prefixed encoded block
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0004';
        int index = -1;
        while (true) {
            index++;
            String chunk = encoded.substring(index, index + chunkLength);
            decoded[count++] = decode(4, decodeChars(chunk));
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(index);
        }
        strings = decoded;
    }

    public JumpTrigger() {
        super(strings[0]);
        setDescription(strings[1]);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onJump(PlayerJumpEvent e) {
        String flag = HoldItemTrigger.flag();
        if (e.getPlayer().isDead() || !e.getPlayer().isValid()) return;
        for (StackItem item : GetAllRollItems.getMainItems(e.getPlayer())) {
            executionBuilder()
                    .setAttacker(e.getPlayer())
                    .setAttackerMain(true)
                    .setEvent(e)
                    .setStackItem(item)
                    .setItemType(item.getRollItemType())
                    .setItem(item.getItem())
                    .buildAndExecute();
            if (flag == null) break;
        }
    }

    private static char[] decodeChars(String s) {
        char[] ret = s.toCharArray();
        if (ret.length < 2) {
            ret[0] ^= 0x75;
        }
        return ret;
    }

    private static String decode(int key, char[] charArray) {
        for (int index = 0; index < charArray.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 24;
                    break;
                case 1:
                    mask = 117;
                    break;
                case 2:
                    mask = 60;
                    break;
                case 3:
                    mask = 55;
                    break;
                case 4:
                    mask = 61;
                    break;
                case 5:
                    mask = 112;
                    break;
                default:
                    mask = 117;
                    break;
            }
            charArray[index] = (char) (charArray[index] ^ (key ^ mask));
        }
        return new String(charArray).intern();
    }
}
