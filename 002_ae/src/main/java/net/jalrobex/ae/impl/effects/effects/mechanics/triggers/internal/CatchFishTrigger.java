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

public class CatchFishTrigger extends AdvancedTrigger {
    private static final String[] strings;

    static {
        String[] decoded = new String[6];
        int count = 0;
        String encoded = "";
        int length = ""
                .length();
        char chunk = '\u0006';
        int offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(69, toChars(encoded.substring(offset, offset + chunk)));
            if ((offset += chunk) >= length) {
                break;
            }
            chunk = encoded.charAt(offset);
        }
        // The second block is decoded with its own seed
        encoded = "";
        length = "".length();
        chunk = '\n';
        offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(10, toChars(encoded.substring(offset, offset + chunk)));
            if ((offset += chunk) >= length) {
                break;
            }
            chunk = encoded.charAt(offset);
        }
        strings = decoded;
    }

    public CatchFishTrigger() {
        super(strings[4]);
        this.setDescription(strings[3]);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerFish(PlayerFishEvent event) {
        if (!event.getState().name().startsWith(strings[0])) return;

        final Player player = event.getPlayer();
        if (player.isDead() || !player.isValid()) return;

        if (event.getCaught() instanceof Item && event.getCaught().getTicksLived() > 0) return;

        if (event.getCaught() instanceof ArmorStand) return;

        for (StackItem item : GetAllRollItems.getItemsInHands(player)) {
            if(item.getItem() == null || item.getItem().getType() != Material.FISHING_ROD) continue;
            executionBuilder()
                    .setAttacker(event.getPlayer())
                    .setAttackerMain(true)
                    .setVictim(event.getCaught() instanceof LivingEntity ? (LivingEntity) event.getCaught() : null)
                    .setEvent(event)
                    .addDrops(
                            event.getHook().getLocation(),
                            event.getCaught() instanceof Item ? ((Item) event.getCaught()).getItemStack() : new ItemStack(Material.AIR)
                            )
                    .processVariables(strings[1]+ event.getExpToDrop() + "", strings[5] + (event.getCaught() instanceof Item ? ((Item) event.getCaught()).getItemStack().getType() : event.getCaught() != null ? event.getCaught().getType() : strings[2]))
                    .setItemType(item.getRollItemType())
                    .setItem(item.getItem())
                    .buildAndExecute();
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x75;
        }
        return chars;
    }

    // Decodes an obfuscated string constant
    private static String decode(int seed, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 33;
                    break;
                case 4:
                    key = 57;
                    break;
                case 5:
                    key = 122;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
