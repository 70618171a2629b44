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

    private static final String[] strings;

    // Decodes the trigger's string table from two packed sources.
    static {
        String[] decoded = new String[4];
        int index = 0;

        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0005';
        int pos = -1;
        outer:
        while (true) {
            int key = 39;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = DeathTrigger.decode(key, DeathTrigger.toKeyChars(chunk));
                switch (stage) {
                    case 0: {
                        decoded[index++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    }
                    default: {
                        decoded[index++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = packed.length();
                        chunkLength = '\u0006';
                        pos = -1;
                        break;
                    }
                }
                key = 53;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    public DeathTrigger() {
        super(strings[0]);
        setComboEnabled(true);
        setDescription(strings[3]);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onDeath(EntityDamageByEntityEvent event) {
        String[] flags = HoldItemTrigger.getFlags();
        if (event.getCause().name().contains(strings[2])) return;
        if (!(event.getEntity() instanceof LivingEntity)) return;
        if (!(event.getDamager() instanceof LivingEntity)) return;
        if (event.getEntity().hasMetadata(strings[1])) return;
        if (event.getCause().equals(EntityDamageEvent.DamageCause.THORNS)) return;

        LivingEntity damager = (LivingEntity) event.getDamager();
        LivingEntity entity = (LivingEntity) event.getEntity();

        if (entity.getHealth() - event.getFinalDamage() > 0) return; // Player hasn't died yet.

        if (entity instanceof Player && ASManager.hasTotem((Player) entity)) return; // Has totem, doesn't die.

        for (StackItem stackItem : GetAllRollItems.get(entity)) {


            boolean soulboundOnly = !stackItem.rit.equals(RollItemType.OTHER);
            executionBuilder()
                    .setAttacker(damager)
                    .setVictim(entity)
                    .setAttackerMain(false)
                    .setEvent(event)
                    .setItemType(stackItem.getRollItemType()).setItem(stackItem.getItem())
                    .setSoulboundOnly(!soulboundOnly)
                    .buildAndExecute();
            if (flags == null) {
                break;
            }
        }
    }


    private static char[] toKeyChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x46);
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 66;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 37;
                    break;
                case 3:
                    mask = 38;
                    break;
                case 4:
                    mask = 58;
                    break;
                case 5:
                    mask = 93;
                    break;
                default:
                    mask = 70;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
