package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import java.util.List;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;

public class KillMobTrigger extends AdvancedTrigger {
    private static final String[] STRINGS;

    public KillMobTrigger() {
        super(STRINGS[3]);
        setDescription(STRINGS[2]);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onMobDeath(EntityDeathEvent event) {

        String[] flags = HoldItemTrigger.flags();
        if(event.getEntity() instanceof Player) return;
        if(event.getEntity().hasMetadata(STRINGS[1])) return;
        EntityDamageEvent lastDamageCause = event.getEntity().getLastDamageCause();
        if(!(lastDamageCause instanceof EntityDamageByEntityEvent)) return;

        Entity attacker = ((EntityDamageByEntityEvent) lastDamageCause).getDamager();
        if(!(attacker instanceof LivingEntity)) return;
        LivingEntity p = (LivingEntity) attacker;
        if(p.isDead() || !p.isValid()) return;
        LivingEntity v = event.getEntity();

        List<StackItem> items = GetAllRollItems.getMainItems(p);

        for (StackItem item : items) {

            executionBuilder()
                    .setAttacker(p)
                    .setVictim(v)
                    .processVariables(STRINGS[0] + event.getDroppedExp())
                    .setAttackerMain(true)
                    .setEvent(event)
                    .setItemType(item.getRollItemType())
                    .setItem(item.getItem()).buildAndExecute();

            if(flags == null) break;
        }

    }

    static {
        // two packed string tables: each chunk is prefixed by its length
        String[] decodedStrings = new String[4];
        int n = 0;
        String string = "";
        int i = "".length();
        char c = '\u0006';
        int n3 = -1;
        while (true) {
            n3++;
            String string2 = string.substring(n3, n3 + c);
            decodedStrings[n++] = decode(87, toChars(string2));
            if ((n3 += c) >= i) {
                break;
            }
            c = string.charAt(n3);
        }
        string = "";
        i = "".length();
        c = '.';
        n3 = -1;
        while (true) {
            n3++;
            String string2 = string.substring(n3, n3 + c);
            decodedStrings[n++] = decode(9, toChars(string2));
            if ((n3 += c) >= i) {
                break;
            }
            c = string.charAt(n3);
        }
        STRINGS = decodedStrings;
    }

    private static final char[] toChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x5b;
        }
        return charArray;
    }

    private static final String decode(final int seed, final char[] array) {
        for (int index = 0; index < array.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 18;
                    break;
                case 4:
                    key = 103;
                    break;
                case 5:
                    key = 92;
                    break;
                default:
                    key = 91;
                    break;
            }
            array[index] = (char) (array[index] ^ (seed ^ key));
        }
        return new String(array).intern();
    }
}
