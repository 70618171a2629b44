/*
 * Reacts to lightning damage on living entities and runs this trigger's effects with the struck
 * entity as victim. Entities carrying the metadata key in STRINGS[1] are skipped. The victim's
 * main roll items are fetched once, and each becomes its own execution carrying that item and its
 * roll type, with no attacker set.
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
    private static final String[] STRINGS;

    // Decodes the class's string table.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '.';
        int index = -1;
        while (true) {
            index++;
            decoded[count++] = decode(37, toChars(data.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(index);
        }
        STRINGS = decoded;
    }

    public StruckTrigger() {
        super(STRINGS[2]);

        this.setDescription(STRINGS[0]);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onDamage(EntityDamageEvent event) {
        String token = HoldItemTrigger.getControlToken();
        // Only lightning-caused damage qualifies; any other cause ends the handler at once.
        if (event.getCause() != EntityDamageEvent.DamageCause.LIGHTNING) return;
        if (!(event.getEntity() instanceof LivingEntity)) return;

        if (event.getEntity().hasMetadata(STRINGS[1])) return;

        LivingEntity livingEntityEntity = (LivingEntity) event.getEntity();

        // The struck entity is both the victim and the owner of the rolled items, so attackerMain
        // is false.
        for (StackItem stackItem : GetAllRollItems.getMainItems(livingEntityEntity)) {
            executionBuilder()
                    .setVictim(livingEntityEntity)
                    .setAttackerMain(false)
                    .setEvent(event)
                    .setStackItem(stackItem)
                    .setItemType(stackItem.getRollItemType())
                    .setItem(stackItem.getItem())
                    .buildAndExecute();
            // Without a control token from HoldItemTrigger, only the first item is executed before
            // the loop stops.
            if (token == null) {
                break;
            }
        }

    }

    /**
     * Only single-character chunks are altered here, XORed with 0x25 before decode; longer chunks
     * pass through unchanged.
     */
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x25;
        }
        return chars;
    }

    /**
     * Each character is XORed with key ^ mask, where the mask repeats every seven positions; with
     * key 37, index 0 uses 37 ^ 46 = 11. The result is interned, so equal strings share one
     * instance.
     */
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 46;
                    break;
                case 1:
                    mask = 15;
                    break;
                case 2:
                    mask = 30;
                    break;
                case 3:
                    mask = 63;
                    break;
                case 4:
                    mask = 10;
                    break;
                case 5:
                    mask = 61;
                    break;
                default:
                    mask = 37;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
