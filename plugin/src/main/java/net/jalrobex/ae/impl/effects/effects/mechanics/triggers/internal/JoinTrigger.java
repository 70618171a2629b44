package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinTrigger extends AdvancedTrigger {
    public JoinTrigger() {
        super(STRINGS[1]);
        setDescription(STRINGS[0]);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onJoin(PlayerJoinEvent e) {
        if(e.getPlayer().isDead() || !e.getPlayer().isValid()) return;

        for (StackItem item : GetAllRollItems.getAllItems(e.getPlayer())) {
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
    static  {
        String[] strings = new String[2];
        int count = 0;
        String x = "f*A\u0006sg\u000cDbN\u0007:pCE*AH {\u0011G'VH2x\u0017T0\u0004\u0009sr\u000cV+J\u0004{\rm&";
        int valueLength = x.length();
        int partLength = '\u0026';
        int offset = -1;

        outer:
        while (true) {
            String part = x.substring(++offset, offset + partLength);
            int key = 11;
            char[] chars = part.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 'h';
            }

            int length = chars.length;
            int i = 0;

            while (true) {
                if (length > i) {
                    char current = chars[i];
                    int mask;
                    switch (i % 7) {
                        case 0:
                            mask = 58;
                            break;
                        case 1:
                            mask = 73;
                            break;
                        case 2:
                            mask = 47;
                            break;
                        case 3:
                            mask = 99;
                            break;
                        case 4:
                            mask = 88;
                            break;
                        case 5:
                            mask = 21;
                            break;
                        default:
                            mask = 104;
                    }

                    current = (char)(current ^ (key ^ mask));
                    chars[i] = current;
                    ++i;
                    continue;
                }

                strings[count++] = (new String(chars)).intern();
                if ((offset += partLength) >= valueLength) {

                    STRINGS = strings;

                    break outer;
                }

                partLength = x.charAt(offset);
                break;
            }
        }
    }
}
