/*
 * Runs effects when lightning damages a living entity, once for each main roll item the entity
 * carries. The entity is the victim and no attacker is set. Entities carrying the marker metadata
 * are skipped.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageEvent;

public class StruckTrigger extends AdvancedTrigger {
    /**
     * Holds the trigger name at 0, the description at 1 and the marker metadata key at 2, decoded
     * once at class load.
     */
    private static final String[] strings;

    // Unpacks the encoded string table; each chunk is prefixed by its length
    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "";
        int length = packed.length();
        char chunkLength = (char) 6;
        int position = -1;
        while(true) {
            position++;
            // Every chunk uses key 46, and the loop stops once the position passes the packed
            // length.
            decoded[index++] = decode(46, toChars(packed.substring(position, position + chunkLength)));
            if((position += chunkLength) >= length) break;
            chunkLength = packed.charAt(position);
        }
        strings = decoded;
    }

    public StruckTrigger() {
        super(strings[0]);
        setDescription(strings[1]);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onDamage(EntityDamageEvent event) {
        // Only lightning damage counts.
        if(event.getCause() != EntityDamageEvent.DamageCause.LIGHTNING) return;

        if(!(event.getEntity() instanceof LivingEntity)) return;

        // Entities carrying this metadata are skipped entirely.
        if(event.getEntity().hasMetadata(strings[2])) return;

        final LivingEntity player = (LivingEntity) event.getEntity();

        // One execution per item; if the entity has no main items, nothing runs.
        for(StackItem item : GetAllRollItems.getMainItems(player)) {

            executionBuilder()
                    .setVictim(player)
                    .setAttackerMain(false)
                    .setEvent(event)
                    .setItemType(item.getRollItemType())
                    .setItem(item.getItem())
                    .buildAndExecute();

        }
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2) {
            // Single-char chunks get an extra XOR with 0x59.
            chars[0] ^= 0x59;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        // E.g. i = 6 falls to the default mask 89, and with key 46 the char is XORed with 119.
        for(int i = 0; i < chars.length; i++) {
            int mask;
            switch(i % 7) {
                case 0: mask = 38; break;
                case 1: mask = 61; break;
                case 2: mask = 33; break;
                case 3: mask = 57; break;
                case 4: mask = 4; break;
                case 5: mask = 64; break;
                default: mask = 89; break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
