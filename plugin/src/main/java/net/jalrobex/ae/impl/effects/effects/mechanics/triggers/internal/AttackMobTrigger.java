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

public class AttackMobTrigger extends AdvancedTrigger {


    public AttackMobTrigger() {
        super(STRINGS[0]);
        setDescription(STRINGS[1]);
        setComboEnabled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void playerHitMob(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof LivingEntity)) return;
        if (event.getEntity() instanceof Player) return;

        if (event.getEntity().hasMetadata(STRINGS[3])) return;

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

        if(event.getCause().name().equalsIgnoreCase(STRINGS[4]) && victim.hasMetadata(STRINGS[2])) return;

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
        String data = "Y(\u000f^.?\u001fU3\u0019\u0015O\u0014>qM\r/m\\:k\u0019\u0015#s\\:?\u0000\u001b\"\ry\u0019\u0004~\u001f\u0011!G\u001f3z\u000e\u001f";
        int dataLength = data.length();
        int chunkLength = '\n';
        int offset = -1;

        outer:
        while (true) {
            int key = 89;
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
                        data = ".NS!]Mx=N\u0006\u000c~_\u001cun";
                        dataLength = data.length();

                        chunkLength = '\u0009';
                        offset = -1;
                        break;
                    }
                }

                key = 14;
                ++offset;
                chunk = data.substring(offset, offset + chunkLength);
                pass = 0;
            }
        }
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 25;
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
                    mask = 65;
                    break;
                }
                case 1: {
                    mask = 37;
                    break;
                }
                case 2: {
                    mask = 2;
                    break;
                }
                case 3: {
                    mask = 70;
                    break;
                }
                case 4: {
                    mask = 52;
                    break;
                }
                case 5: {
                    mask = 45;
                    break;
                }
                default: {
                    mask = 25;
                }
            }
            chars[index] = (char) (c ^ currentKey ^ mask);
        }
        return new String(buffer).intern();
    }
}
