package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.ActionExecutionBuilder;
import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

public class AttackTrigger extends AdvancedTrigger {


    public AttackTrigger() {
        super(STRINGS[4]);
        setDescription(STRINGS[3]);
        setComboEnabled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void playerHitMob(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof LivingEntity)) return;
        if (!(event.getEntity() instanceof Player)) return;

        if (event.getEntity().hasMetadata(STRINGS[1])) return;


        if (!(event.getDamager() instanceof LivingEntity)) {
            return;
        }
        if (event.getEntityType() == EntityType.ARMOR_STAND) {
            return;
        }

        if (event.getCause().equals(EntityDamageEvent.DamageCause.THORNS)) {
            return;
        }

        LivingEntity damager = (LivingEntity) event.getDamager();
        LivingEntity victim = (LivingEntity) event.getEntity();

        if(event.getCause().name().equalsIgnoreCase(STRINGS[0]) && victim.hasMetadata(STRINGS[2])) return;

        addCombo(damager.getUniqueId());
        for (StackItem wrapper : GetAllRollItems.getMainItems(damager)) {
            if (wrapper.getRollItemType() == RollItemType.OFFHAND) continue;

            ActionExecutionBuilder builder = executionBuilder()
                    .setAttacker(damager)
                    .setVictim(victim)
                    .setAttackerMain(true)
                    .setStackItem(wrapper)
                    .setEvent(event)
                    .setItemType(wrapper.getRollItemType())
                    .setItem(wrapper.getItem());
            builder.buildAndExecute();
        }
    }

    private static final String[] STRINGS;

    static {
        // Two passes over packed data; every chunk after the first starts with its own length
        String[] decoded = new String[5];
        int count = 0;
        String data = "'1#w4H\u0009\u0005\u0001/J\u001ck1\u0016\u0001\r\u0005\u0001/B\u0009`?;\u0007\u0018F\u0018n";
        int dataLength = data.length();
        int chunkLength = '\u0006';
        int offset = -1;

        outer:
        while (true) {
            int key = 50;
            ++offset;
            String chunk = data.substring(offset, offset + chunkLength);
            int pass = -1;
            while (true) {
                String text = decodeString(key, toXorChars(chunk));
                switch (pass) {
                    case 0: {
                        decoded[count++] = text;
                        if ((offset += chunkLength) < dataLength) {
                            chunkLength = data.charAt(offset);
                            break;
                        }
                        STRINGS = decoded;
                        break outer;
                    }
                    default: {
                        decoded[count++] = text;
                        if ((offset += chunkLength) < dataLength) {
                            chunkLength = data.charAt(offset);
                            continue outer;
                        }
                        data = "!\u001e\u0007_In#\u0003V\u0003E\u001dv/\u001dV\u0003_\u0006c$\u0013\u0004BA\u0005v5\u0013\u0004BX\u00077!\u0013\u001a\u0007T\u00067\"6p*\\";
                        dataLength = data.length();

                        chunkLength = '\'';
                        offset = -1;
                        break;
                    }
                }

                key = 32;
                ++offset;
                chunk = data.substring(offset, offset + chunkLength);
                pass = 0;
            }
        }
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 108;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        int length = chars.length;

        int index = 0;
        char[] buffer = chars;
        for (int currentKey = key; length > index; ++index) {
            int mask;
            char c = buffer[index];
            switch (index % 7) {
                case 0: {
                    mask = 86;
                    break;
                }
                case 1: {
                    mask = 86;
                    break;
                }
                case 2: {
                    mask = 66;
                    break;
                }
                case 3: {
                    mask = 17;
                    break;
                }
                case 4: {
                    mask = 73;
                    break;
                }
                case 5: {
                    mask = 55;
                    break;
                }
                default: {
                    mask = 108;
                }
            }
            chars[index] = (char) (c ^ currentKey ^ mask);
        }
        return new String(buffer).intern();
    }
}
