package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerItemBreakEvent;
import org.bukkit.inventory.ItemStack;

public class ItemBreakTrigger extends AdvancedTrigger {
    public ItemBreakTrigger() {
        super(STRINGS[2]);
        setDescription(STRINGS[1]);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBreak(PlayerItemBreakEvent e) {
        Player p = e.getPlayer();
        if (p.isDead() || !p.isValid()) return;

        ItemStack i = e.getBrokenItem().clone();
        RollItemType type = RollItemType.getHand(p, i);

        executionBuilder()
                .setVictim((p))
                .setAttacker((p))
                .setAttackerMain(false)
                .processVariables(STRINGS[0] + i.getType().getMaxDurability())
                .setEvent(e)
                .setItemType(type)
                .setItem(i)
                .buildAndExecute();
    }
    private static final String[] STRINGS;

    // Decodes the string table
    static  {
        String[] strings = new String[3];
        int count = 0;
        String x = "k>e c]\u001c#s`-xQ\u000b'?m,s\u0015R\u001d\u0019;a6*_\u0007+sk>*I\u0006;!$1~U\u0004=sf*oQ\u0002=\n\u0007\u0007A\u0015Ur;\u000b\u0012O";
        int valueLength = x.length();
        int partLength = '\u0015';
        int offset = -1;

        outer:
        while (true) {
            String part = x.substring(++offset, offset + partLength);
            int key = 29;
            char[] chars = part.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 't';
            }

            int length = chars.length;
            int index = 0;

            while (true) {
                if (length > index) {
                    char current = chars[index];
                    int mask;
                    switch(index % 7) {
                        case 0:
                            mask = 83;
                            break;
                        case 1:
                            mask = 78;
                            break;
                        case 2:
                            mask = 25;
                            break;
                        case 3:
                            mask = 69;
                            break;
                        case 4:
                            mask = 23;
                            break;
                        case 5:
                            mask = 45;
                            break;
                        default:
                            mask = 116;
                    }

                    chars[index] = (char)(current ^ (key ^ mask));
                    ++index;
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
