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

    private static final String[] strings;

    // Decodes the string table from two length-prefixed encoded blocks
    static {
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '6';
        int index = -1;
        while (true) {
            index++;
            String chunk = encoded.substring(index, index + chunkLength);
            decoded[count++] = decode(66, decodeChars(chunk));
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(index);
        }
        encoded = "";
        length = encoded.length();
        chunkLength = '\u000b';
        index = -1;
        while (true) {
            index++;
            String chunk = encoded.substring(index, index + chunkLength);
            decoded[count++] = decode(34, decodeChars(chunk));
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(index);
        }
        strings = decoded;
    }

    public HookEntityTrigger() {
        super(strings[3]);
        setDescription(strings[0]);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerFish(PlayerFishEvent e) {
        String flag = HoldItemTrigger.flag();
        if (!e.getState().equals(PlayerFishEvent.State.CAUGHT_ENTITY)) return;

        Player p = e.getPlayer();
        if (p.isDead() || !p.isValid()) return;

        if (e.getCaught() instanceof Item) return;
        if (e.getCaught() instanceof ArmorStand) return;

        for (StackItem rollItem : GetAllRollItems.getItemsInHands(p)) {
            if (rollItem.i == null) continue;

            if (rollItem.i.getType() != Material.FISHING_ROD && flag != null) continue;
            executionBuilder()
                    .setAttacker(e.getPlayer())
                    .setAttackerMain(true)
                    .setStackItem(rollItem)
                    .setVictim(e.getCaught() instanceof LivingEntity ? (LivingEntity) e.getCaught() : null)
                    .setEvent(e)
                    .addDrops(e.getHook().getLocation(), new ItemStack(Material.AIR))
                    .processVariables(
                            strings[1] + e.getExpToDrop(),
                            strings[4] + (e.getCaught() != null ? e.getCaught().getType() : strings[2])
                    )
                    .setItemType(rollItem.getRollItemType())
                    .setItem(rollItem.getItem())
                    .buildAndExecute();
            if (flag == null) break;
        }
    }

    private static char[] decodeChars(String s) {
        char[] ret = s.toCharArray();
        if (ret.length < 2) {
            ret[0] ^= 0x67;
        }
        return ret;
    }

    private static String decode(int key, char[] charArray) {
        for (int index = 0; index < charArray.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 78;
                    break;
                case 1:
                    mask = 14;
                    break;
                case 2:
                    mask = 23;
                    break;
                case 3:
                    mask = 80;
                    break;
                case 4:
                    mask = 124;
                    break;
                case 5:
                    mask = 7;
                    break;
                default:
                    mask = 103;
                    break;
            }
            charArray[index] = (char) (charArray[index] ^ (key ^ mask));
        }
        return new String(charArray).intern();
    }
}
