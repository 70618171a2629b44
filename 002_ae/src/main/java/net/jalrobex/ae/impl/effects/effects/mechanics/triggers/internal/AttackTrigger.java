package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

public class AttackTrigger extends AdvancedTrigger {
    private static final String[] strings;

    static {
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunk = '\u0006';
        int offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(52, toChars(encoded.substring(offset, offset + chunk)));
            if ((offset += chunk) >= length) {
                break;
            }
            chunk = encoded.charAt(offset);
        }
        // The second block is decoded with its own seed
        encoded = "";
        length = "".length();
        chunk = '\u0006';
        offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(117, toChars(encoded.substring(offset, offset + chunk)));
            if ((offset += chunk) >= length) {
                break;
            }
            chunk = encoded.charAt(offset);
        }
        strings = decoded;
    }

    public AttackTrigger() {
        super(strings[0]);
        setDescription(strings[4]);
        setComboEnabled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void playerHitMob(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof LivingEntity)) return;
        if (!(event.getEntity() instanceof Player)) return;
        if (event.getEntity().hasMetadata(strings[1])) return;
        if (!(event.getDamager() instanceof LivingEntity)) return;
        if (event.getEntityType() == EntityType.ARMOR_STAND) return; // Ignore armor stand
        if (event.getCause().equals(EntityDamageEvent.DamageCause.THORNS)) return;

        LivingEntity entity = (LivingEntity) event.getDamager();
        LivingEntity ent = (LivingEntity) event.getEntity();

        if (event.getCause().name().equalsIgnoreCase(strings[3])) {
            if (ent.hasMetadata(strings[2])) {
                return;
            }
        }

        // Add combo
        this.addCombo(entity.getUniqueId());

        for (StackItem item : GetAllRollItems.getMainItems(entity)) {
            executionBuilder()
                    .setAttacker(entity)
                    .setVictim(ent)
                    .setAttackerMain(true)
                    .setEvent(event)
                    .setItemType(item.getRollItemType())
                    .setItem(item.getItem())
                    .buildAndExecute();
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2d;
        }
        return chars;
    }

    // Decodes an obfuscated string constant
    private static String decode(int seed, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 95;
                    break;
                case 4:
                    key = 34;
                    break;
                case 5:
                    key = 98;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
