package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;

public class KillMobTrigger extends AdvancedTrigger {
    public KillMobTrigger() {
        super(STRINGS[2]);
        setDescription(STRINGS[3]);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onMobDeath(EntityDeathEvent e) {
        if ((e.getEntity() instanceof Player)) return;
        if (e.getEntity().hasMetadata(STRINGS[0])) return;

        EntityDamageEvent lDC = e.getEntity().getLastDamageCause();
        if (!(lDC instanceof EntityDamageByEntityEvent)) {
            return;
        }

        Entity damager = ((EntityDamageByEntityEvent) lDC).getDamager();
        if (!(damager instanceof LivingEntity)) {
            if (!(damager instanceof Arrow)) return;
            if (!(((Arrow) damager).getShooter() instanceof LivingEntity)) return;
        }

        LivingEntity killer;
        if (damager instanceof Arrow) {
            killer = (LivingEntity) ((Arrow) damager).getShooter();
        } else {
            killer = (LivingEntity) damager;
        }

        LivingEntity killed = e.getEntity();
        if (killer == null) return;
        if (killer.isDead() || !killer.isValid()) return;

        for (StackItem item : GetAllRollItems.getMainItems(killer)) {
            executionBuilder()
                    .setAttacker(killer)
                    .setVictim(killed)
                    .processVariables(STRINGS[1] + e.getDroppedExp())
                    .setAttackerMain(true)
                    .setEvent(e)
                    .setStackItem(item)
                    .setItemType(item.getRollItemType())
                    .setItem(item.getItem())
                    .buildAndExecute();
        }

    }

    private static final String[] STRINGS;

    // Decodes the string table from its two encoded parts
    static {
        String[] strings = new String[4];
        int count = 0;
        String x = "\u0007\u0001!3,0(\u0014\u0001\u0006C\u0001\u0006*ne";
        int valueLength = x.length();
        int keyLength = '\u0009';
        int startOffset = -1;
        int key = 79;
        while (true) {
            startOffset++;
            strings[count++] = size(key, wrapBoolean(x.substring(startOffset, startOffset + keyLength)));
            if ((startOffset += keyLength) < valueLength) {
                keyLength = x.charAt(startOffset);
                continue;
            }
            if (key == 22) {
                break;
            }

            x = "ttkOMJQ}\u0013hUBm2~qJ\u001dLj~k>^\u001dJlp";
            valueLength = x.length();
            keyLength = '\u0008';
            startOffset = -1;
            key = 22;
        }
        STRINGS = strings;
    }

    private static char[] wrapBoolean(String name) {
        char[] d = name.toCharArray();
        if (d.length < 2) {
            d[0] ^= '\b';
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
                        mask = 41;
                        break;
                    case 1:
                        mask = 43;
                        break;
                    case 2:
                        mask = 49;
                        break;
                    case 3:
                        mask = 21;
                        break;
                    case 4:
                        mask = 4;
                        break;
                    case 5:
                        mask = 17;
                        break;
                    default:
                        mask = 8;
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
