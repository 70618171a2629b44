package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import java.util.List;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinTrigger extends AdvancedTrigger {
    private static final String[] STRINGS;

    public JoinTrigger() {
        super(STRINGS[0]);
        setDescription(STRINGS[1]);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onJoin(PlayerJoinEvent event) {

        String[] flags = HoldItemTrigger.flags();
        Player player = event.getPlayer();

        if (player.isDead() || !player.isValid()) return;

        List<StackItem> items = GetAllRollItems.getAllItems(player);

        for (StackItem item : items) {

            executionBuilder()
                    .setAttacker(event.getPlayer())
                    .setAttackerMain(true)
                    .setEvent(event)
                    .setItemType(item.getRollItemType())
                    .setItem(item.getItem()).buildAndExecute();

            if(flags == null) break;
        }

    }

    static {
        // packed string table: each chunk is prefixed by its length
        String[] decodedStrings = new String[2];
        int n = 0;
        String string = "";
        int i = "".length();
        char c = '\u0004';
        int n3 = -1;
        while (true) {
            n3++;
            String string2 = string.substring(n3, n3 + c);
            decodedStrings[n++] = decode(34, toChars(string2));
            if ((n3 += c) >= i) {
                break;
            }
            c = string.charAt(n3);
        }
        STRINGS = decodedStrings;
    }

    private static final char[] toChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x1f;
        }
        return charArray;
    }

    private static final String decode(final int seed, final char[] array) {
        for (int index = 0; index < array.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 48;
                    break;
                case 4:
                    key = 61;
                    break;
                case 5:
                    key = 50;
                    break;
                default:
                    key = 31;
                    break;
            }
            array[index] = (char) (array[index] ^ (seed ^ key));
        }
        return new String(array).intern();
    }
}
