package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.inventory.ItemStack;

public class HookEntityTrigger extends AdvancedTrigger {
    public HookEntityTrigger() {
        super(STRINGS[3]);
        setDescription(STRINGS[0]);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerFish(PlayerFishEvent e) {
        if (!e.getState().equals(PlayerFishEvent.State.CAUGHT_ENTITY)) return;

        Player p = e.getPlayer();

        if (p.isDead() || !p.isValid()) return;

        if (e.getCaught() instanceof Item) return;
        if (e.getCaught() instanceof ArmorStand) return;

        for (StackItem item : GetAllRollItems.getItemsInHands(p)) {
            if (item.i == null) continue;
            if (item.i.getType() != Material.FISHING_ROD) continue;

            executionBuilder()
                    .setAttacker(e.getPlayer())
                    .setAttackerMain(true)
                    .setStackItem(item)
                    .setVictim(e.getCaught() instanceof LivingEntity ? (LivingEntity) e.getCaught() : null)
                    .setEvent(e)
                    .addDrops(e.getHook().getLocation(), new ItemStack(Material.AIR))
                    .processVariables(STRINGS[2] + e.getExpToDrop(), STRINGS[4] + (e.getCaught() != null ? e.getCaught().getType() : STRINGS[1]))
                    .setItemType(item.getRollItemType()).setItem(item.getItem())
                    .buildAndExecute();
        }

    }

    private static final String[] STRINGS;

    // Decodes the string table from its two encoded parts
    static {
        String[] strings = new String[5];
        int count = 0;
        String x = "h7]'\u00019EJ\u007fP&N+\n^1\u0018,O4CK&\u0018>H4B\u001f+P,\u0001,CQ:\u0018&G`K\u001f9Q:I)DX\u007fJ&E\u0004q\u0010v\u000c\u0006\u001a:@9\u0004{";
        int valueLength = x.length();
        int keyLength = '\u0036';
        int startOffset = -1;
        int key = 83;
        while (true) {
            startOffset++;
            strings[count++] = size(key, wrapBoolean(x.substring(startOffset, startOffset + keyLength)));
            if ((startOffset += keyLength) < valueLength) {
                keyLength = x.charAt(startOffset);
                continue;
            }
            if (key == 9) {
                break;
            }

            x = "-J-X$_>1L6J\u0009@f\u0003f\u001cr\u0004@>";
            valueLength = x.length();
            keyLength = '\u000b';
            startOffset = -1;
            key = 9;
        }
        STRINGS = strings;
    }

    private static char[] wrapBoolean(String name) {
        char[] d = name.toCharArray();
        if (d.length < 2) {
            d[0] ^= 'y';
        }

        return d;
    }

    private static String size(int key, char[] data) {
        int dataLen = data.length;
        int j = 0;

        while (true) {
            if (dataLen > j) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 108;
                        break;
                    case 1:
                        mask = 12;
                        break;
                    case 2:
                        mask = 107;
                        break;
                    case 3:
                        mask = 26;
                        break;
                    case 4:
                        mask = 114;
                        break;
                    case 5:
                        mask = 19;
                        break;
                    default:
                        mask = 121;
                        break;
                }
                data[j] = (char) (data[j] ^ (key ^ mask));
                ++j;
                continue;
            }

            return (new String(data)).intern();
        }
    }
}
