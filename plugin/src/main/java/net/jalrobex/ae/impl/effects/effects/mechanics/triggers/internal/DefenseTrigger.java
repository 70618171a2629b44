package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

import java.util.List;

public class DefenseTrigger extends AdvancedTrigger {
    private static final String[] strings;

    // Decodes the encoded string table, read in two parts with different keys
    static {
        String[] decoded = new String[5];
        int index = 0;
        String data = "xIwR1Z\rltAh^v.O}Gm\u001bs\u0009Zy{o\u0019y5Iy";
        int length = data.length();
        char chunkLength = '\u0006';
        int position = -1;
        int key = 43;
        boolean secondPart = false;
        while (true) {
            position++;
            decoded[index++] = decode(key, unmask(data.substring(position, position + chunkLength)));
            if ((position += chunkLength) < length) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "\u0019:8$O1x'<\u000f ^?\u0007<\u001a!\u0000s\u0007\\";
            length = data.length();
            chunkLength = '\r';
            position = -1;
            key = 104;
        }
        strings = decoded;
    }

    public DefenseTrigger() {
        super(strings[4]);
        setDescription(strings[1]);
        setComboEnabled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void playerHitPlayer(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof LivingEntity) || event.getEntity() instanceof ArmorStand) return;
        if (event.getEntity().hasMetadata(strings[2])) return;
        if (!(event.getDamager() instanceof Player)) {
            return;
        }

        if (event.getCause().equals(EntityDamageEvent.DamageCause.THORNS)) return;

        LivingEntity victim = (LivingEntity) event.getEntity();
        Player damager = (Player) event.getDamager();

        double health = victim.getHealth() - event.getFinalDamage();
        if (health <= 0) return;

        resetCombo(victim.getUniqueId());

        if (event.getCause().name().equalsIgnoreCase(strings[0])
                && event.getEntity().hasMetadata(strings[3])) return;

        if (victim instanceof Player && ((Player) victim).isBlocking() && event.getFinalDamage() <= 0) return;

        List<StackItem> list = GetAllRollItems.getMainItems(victim);
        for (StackItem item : list) {
            executionBuilder()
                .setAttacker(damager)
                .setVictim(victim)
                .setStackItem(item)
                .setAttackerMain(false)
                    .setEvent(event)
                .setItemType(item.getRollItemType())
                .setItem(item.getItem())
                .buildAndExecute();
        }
    }

    private static char[] unmask(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x71;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 16;
                    break;
                case 1:
                    mask = 55;
                    break;
                case 2:
                    mask = 15;
                    break;
                case 3:
                    mask = 45;
                    break;
                case 4:
                    mask = 85;
                    break;
                case 5:
                    mask = 60;
                    break;
                default:
                    mask = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
