package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityToggleGlideEvent;
import org.bukkit.inventory.ItemStack;

public class ElytraFlyTrigger extends AdvancedTrigger {
    private static final String[] strings;

    // Decodes the encoded string table
    static {
        String[] decoded = new String[2];
        int index = 0;
        String data = "\u007f7=g\u00150\u0018|7=%m\u0013\u0001]g\u0008(O[\u0017G&\u00033\u001a\u001c\u0008Z#\u0018)][\u0013Z3\u0019g[\u0015DV+\u00083H\u001a";
        int length = data.length();
        char chunkLength = '\n';
        int position = -1;
        while (true) {
            position++;
            decoded[index++] = decode(14, unmask(data.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = data.charAt(position);
        }
        strings = decoded;
    }

    public ElytraFlyTrigger() {
        super(strings[0]);
        setDescription(strings[1]);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onFly(EntityToggleGlideEvent event) {
        if (!event.isGliding()) return;

        LivingEntity entity = (LivingEntity) event.getEntity();
        ItemStack item = entity.getEquipment().getChestplate();

        this.executionBuilder()
            .setAttacker((LivingEntity) event.getEntity())
            .setAttackerMain(true)
            .setEvent(event)
            .setItemType(RollItemType.CHESTPLATE)
            .setItem(item)
            .buildAndExecute();
    }

    private static char[] unmask(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x49;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 52;
                    break;
                case 1:
                    mask = 117;
                    break;
                case 2:
                    mask = 106;
                    break;
                case 3:
                    mask = 61;
                    break;
                case 4:
                    mask = 73;
                    break;
                case 5:
                    mask = 127;
                    break;
                default:
                    mask = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
