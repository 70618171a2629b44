package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import java.util.List;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerFishEvent;

public class RodCastTrigger extends AdvancedTrigger {

    private static final String[] lookupStrings;

    // Decodes the packed string table into lookupStrings.
    static {
        String[] decoded = new String[2];
        int index = 0;
        String packed = "7)]Xp\u0017Z\u0015a[W#\u001a\u0015\u0019.MDp\u0008\\\u0013)QX7NG\u000f%\u0018_>\u001aZ@5PSp\u0019T\u0014$J\u00082\u000e|i\u0013/f4";
        int packedLength = "7)]Xp\u0017Z\u0015a[W#\u001a\u0015\u0019.MDp\u0008\\\u0013)QX7NG\u000f%\u0018_>\u001aZ@5PSp\u0019T\u0014$J\u00082\u000e|i\u0013/f4"
                .length();
        char chunkLength = '\u002d';
        int offset = -1;
        while (true) {
            offset++;
            String value = decode(101, toKeyChars(packed.substring(offset, offset + chunkLength)));
            decoded[index++] = value;
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        lookupStrings = decoded;
    }

    public RodCastTrigger() {
        super(lookupStrings[1]);
        setDescription(lookupStrings[0]);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerFish(PlayerFishEvent event) {
        if (event.getState() != PlayerFishEvent.State.FISHING) return;

        Player player = event.getPlayer();
        List<StackItem> items = GetAllRollItems.getMainItems(player);

        for (StackItem item : items) {
            executionBuilder()
                    .setAttacker(player)
                    .setAttackerMain(true)
                    .setEvent(event)
                    .setItemType(item.getRollItemType())
                    .setItem(item.getItem())
                    .buildAndExecute();
        }
    }

    private static char[] toKeyChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x50;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int position = 0; position < chars.length; position++) {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 5;
                    break;
                case 1:
                    mask = 36;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 83;
                    break;
                case 4:
                    mask = 53;
                    break;
                case 5:
                    mask = 11;
                    break;
                default:
                    mask = 80;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
