package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerItemConsumeEvent;

public class EatTrigger extends AdvancedTrigger {
    private static final String[] strings;

    // Decodes the encoded string table
    static {
        String[] decoded = new String[3];
        int index = 0;
        String data = "&Y\u0003;-nWwB\u001f1k>\u0003Fz;\u001dTS\n:n|\u0018v\u001b\n5:%\u0018q\u001b\u000b&'k\u001c#Z\u0001t'q\u0012n";
        int length = data.length();
        char chunkLength = '\r';
        int position = -1;
        while (true) {
            position++;
            decoded[index++] = decode(18, unmask(data.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = data.charAt(position);
        }
        strings = decoded;
    }

    public EatTrigger() {
        super(strings[1]);
        setDescription(strings[2]);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onConsume(PlayerItemConsumeEvent event) {
        Player player = event.getPlayer();
        if (player.isDead() || !player.isValid()) return;
        for (StackItem item : GetAllRollItems.getMainItems(player)) {
            executionBuilder()
                .setAttacker(player)
                .setAttackerMain(true)
                .processVariables(strings[0] + AManager.getMaterial(event.getItem()))
                .setEvent(event)
                .setStackItem(item)
                .setItemType(item.getRollItemType())
                .setItem(item.getItem())
                .buildAndExecute();
        }
    }

    private static char[] unmask(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x65;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 17;
                    break;
                case 1:
                    mask = 41;
                    break;
                case 2:
                    mask = 125;
                    break;
                case 3:
                    mask = 70;
                    break;
                case 4:
                    mask = 92;
                    break;
                case 5:
                    mask = 23;
                    break;
                default:
                    mask = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
