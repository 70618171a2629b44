package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import java.util.List;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

public class ShieldBlockTrigger extends AdvancedTrigger {
    // Encoded string table, decoded when the class is loaded
    private static final String[] STRINGS;

    static {
        String[] strings = new String[3];
        int count = 0;
        String data = "\u0015F\u0012\u0001\u0003 ,\u0006F&#K(\u0006D7,\u0001\u0003/\u0004\u000b-(TB#H\u0005:7\u0015@&H\u0013'7\u001c\u0003,H\u0017&*\u0011O)\u000c'k\u0004-(\n\u001c6o\u0002+/";
        int length = "\u0015F\u0012\u0001\u0003 ,\u0006F&#K(\u0006D7,\u0001\u0003/\u0004\u000b-(TB#H\u0005:7\u0015@&H\u0013'7\u001c\u0003,H\u0017&*\u0011O)\u000c'k\u0004-(\n\u001c6o\u0002+/".length();
        char chunk = '\u0009';
        int offset = -1;
        while (true) {
            offset++;
            strings[count++] = decode(71, prepare(data.substring(offset, offset + chunk)));
            if ((offset += chunk) >= length)
                break;
            chunk = data.charAt(offset);
        }
        STRINGS = strings;
    }

    public ShieldBlockTrigger() {
        super(STRINGS[2]);
        setDescription(STRINGS[1]);
    }

    /**
     * This method is called when a living entity blocks a hit from another living entity.
     *
     * @param e EntityDamageByEntityEvent
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void playerHitPlayer(EntityDamageByEntityEvent e) {
        if (!(e.getEntity() instanceof LivingEntity))
            return;
        // metadata check
        if (e.getEntity().hasMetadata(STRINGS[0]))
            return;

        if (e.getDamage(EntityDamageEvent.DamageModifier.BLOCKING) == 0)
            return;

        if (!(e.getDamager() instanceof LivingEntity))
            return;

        LivingEntity attacker = (LivingEntity) e.getDamager();
        LivingEntity victim = (LivingEntity) e.getEntity();

        if (victim.getHealth() - e.getFinalDamage() <= 0) return;

        List<StackItem> items = GetAllRollItems.getMainItems(victim);
        items.add(new StackItem(victim.getEquipment().getItemInOffHand(), RollItemType.OFFHAND));
        for (StackItem stackItem : items) {
            this
                    .executionBuilder()
                    .setAttacker(attacker)
                    .setVictim(victim)
                    .setStackItem(stackItem)
                    .setAttackerMain(true)
                    .setEvent(e)
                    .setItemType(stackItem.getRollItemType())
                    .setItem(stackItem.getItem())
                    .buildAndExecute();
        }
    }

    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 4;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 51;
                    break;
                case 1:
                    mask = 100;
                    break;
                case 2:
                    mask = 10;
                    break;
                case 3:
                    mask = 47;
                    break;
                case 4:
                    mask = 35;
                    break;
                case 5:
                    mask = 9;
                    break;
                default:
                    mask = 4;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
