package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

public class DeathTrigger extends AdvancedTrigger {
    private static final String[] STRINGS;

    // string table decoded at class load
    static {
        String[] decoded = new String[4];
        int index = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\t';
        int pos = -1;
        int key = 75;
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
            chunkLength = '\u0005';
            pos = -1;
            key = 54;
            secondPart = true;
        }
        STRINGS = decoded;
    }

    public DeathTrigger() {
        super(STRINGS[2]);
        setComboEnabled(true);
        setDescription(STRINGS[1]);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onDeath(EntityDamageByEntityEvent event) {
        String skillName = HoldItemTrigger.getSkillName();
        if (event.getCause().name().contains(STRINGS[3])) return;
        if (!(event.getEntity() instanceof LivingEntity)) return;
        if (!(event.getDamager() instanceof LivingEntity)) return;
        if (event.getEntity().hasMetadata(STRINGS[0])) return;
        if (event.getCause().equals(EntityDamageEvent.DamageCause.THORNS)) return;
        LivingEntity damager = (LivingEntity) event.getDamager();
        LivingEntity entity = (LivingEntity) event.getEntity();

        // lethal damage
        if (entity.getHealth() - event.getFinalDamage() > 0) return;

        if (entity instanceof Player && ASManager.hasTotem((Player) entity)) {
            return;
        }
        for (StackItem rollItem : GetAllRollItems.get(entity)) {
            final boolean soulboundOnly = rollItem.rit.equals(RollItemType.OTHER);
            executionBuilder()
                    .setAttacker(damager)
                    .setVictim(entity)
                    .setStackItem(rollItem)
                    .setAttackerMain(false)
                    .setEvent(event)
                    .setItemType(rollItem.getRollItemType())
                    .setItem(rollItem.getItem())
                    .setSoulboundOnly(soulboundOnly)
                    .buildAndExecute();
            if (skillName == null) break;
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2d;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 51;
                    break;
                case 1:
                    mask = 71;
                    break;
                case 2:
                    mask = 77;
                    break;
                case 3:
                    mask = 19;
                    break;
                case 4:
                    mask = 65;
                    break;
                case 5:
                    mask = 117;
                    break;
                default:
                    mask = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
