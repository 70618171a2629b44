package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import com.destroystokyo.paper.event.player.PlayerJumpEvent;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;

public class JumpTrigger extends AdvancedTrigger {
    public JumpTrigger() {
        super(STRINGS[0]);
        setDescription(STRINGS[1]);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onJump(PlayerJumpEvent e) {
        if(e.getPlayer().isDead() || !e.getPlayer().isValid()) return;

        for (StackItem item : GetAllRollItems.getMainItems(e.getPlayer())) {
            executionBuilder()
                    .setAttacker(e.getPlayer())
                    .setAttackerMain(true)
                    .setEvent(e)
                    .setStackItem(item)
                    .setItemType(item.getRollItemType())
                    .setItem(item.getItem())
                    .buildAndExecute();
        }

    }

    private static final String[] STRINGS;

    // Decodes the string table
    static {
        String[] strings = new String[2];
        int count = 0;
        String str;
        int valueLength = (str = "\\~\"\\\rAC\nb\\S%c\u000b\u0005y\u0011Z").length();
        int partLength = '\u0004';
        int offset = -1;
        while (true) {
            offset = offset + 1;
            int end = offset + partLength;
            String part = str.substring(offset, end);
            int seed = 20;
            char[] chars = toChars0(part);
            for (int i = 0, l = chars.length; i < l; i = i + 1) {
                int k = i % 7;
                int v = 0;
                switch (k) {
                    case 0: v = 2; break;
                    case 1: v = 63; break;
                    case 2: v = 123; break;
                    case 3: v = 24; break;
                    case 4: v = 104; break;
                    case 5: v = 62; break;
                    default: v = 94;
                }
                chars[i] = (char) (chars[i] ^ (seed ^ v));
            }
            strings[count++] = (new String(chars)).intern();
            offset = offset + partLength;
            if (offset >= valueLength) {
                break;
            } else {
                partLength = str.charAt(offset);
            }
        }
        STRINGS = strings;
    }

    private static char[] toChars0(String name) {
        char[] d = name.toCharArray();
        if (d.length < 2) {
            d[0] = (char) (d[0] ^ 94);
        }
        return d;
    }
}
