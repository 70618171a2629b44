package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.inventory.ItemStack;

public class CatchFishTrigger extends AdvancedTrigger {
    private static final String[] STRINGS;

    // string table decoded at class load
    static {
        String[] decoded = new String[6];
        int index = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0006';
        int pos = -1;
        int key = 51;
        boolean secondPart = false;
        while (true) {
            pos++;
            decoded[index++] = decode(key, toChars(data.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u0004';
            pos = -1;
            key = 120;
            secondPart = true;
        }
        STRINGS = decoded;
    }

    public CatchFishTrigger() {
        super(STRINGS[2]);
        setDescription(STRINGS[3]);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerFish(PlayerFishEvent event) {
        String skillName = HoldItemTrigger.getSkillName();
        if (!event.getState().name().startsWith(STRINGS[0])) {
            return;
        }
        if (!(event.getCaught() instanceof Item)) return;
        Player p = event.getPlayer();
        if (p.isDead() || !p.isValid()) return;
        if (event.getCaught() != null && event.getCaught() instanceof Item) {
            if(event.getCaught().getTicksLived() > 0) return; // only fire if it's 0 ticks old
            if(!(event.getCaught() instanceof Item)) return;
        }
        for (StackItem i : net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems.getItemsInHands(p)) {
            if (i.i == null || (i.i.getType() != Material.FISHING_ROD && skillName != null))
                continue;
            executionBuilder()
                    .setAttacker(event.getPlayer())
                    .setAttackerMain(true)
                    .setVictim(event.getCaught() instanceof LivingEntity ? (LivingEntity) event.getCaught() : null)
                    .setEvent(event)
                    .setStackItem(i).addDrops(event.getHook().getLocation(), event.getCaught() instanceof Item ? ((Item) event.getCaught()).getItemStack() : new ItemStack(Material.AIR))
                    .processVariables(STRINGS[5] + event.getExpToDrop() + "", STRINGS[1] + (event.getCaught() instanceof Item ? ((Item) event.getCaught()).getItemStack().getType() : (event.getCaught() != null ? event.getCaught().getType() : STRINGS[4])))
                    .setItemType(i.getRollItemType())
                    .setItem(i.getItem())
                    .buildAndExecute();
            if (skillName == null) break;
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x60;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 86;
                    break;
                case 1:
                    mask = 89;
                    break;
                case 2:
                    mask = 39;
                    break;
                case 3:
                    mask = 98;
                    break;
                case 4:
                    mask = 66;
                    break;
                case 5:
                    mask = 74;
                    break;
                default:
                    mask = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
