package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import java.util.List;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageEvent;

public class StruckTrigger extends AdvancedTrigger {
    // Encoded string table, decoded when the class is loaded
    private static final String[] STRINGS;

    static {
        String[] strings = new String[3];
        int count = 0;
        String data = "b\\]Adg f`jz\u0007U:D(nfB\u000c&EzzwL\u000c7H(c}@D!_aas\u0009PmP}@B:Cm";
        int length = "b\\]Adg f`jz\u0007U:D(nfB\u000c&EzzwL\u000c7H(c}@D!_aas\u0009PmP}@B:Cm".length();
        char chunk = '\u0006';
        int offset = -1;
        while (true) {
            offset++;
            strings[count++] = decode(102, prepare(data.substring(offset, offset + chunk)));
            if ((offset += chunk) >= length)
                break;
            chunk = data.charAt(offset);
        }
        STRINGS = strings;
    }

    public StruckTrigger() {
        super(STRINGS[0]);
        setDescription(STRINGS[1]);
    }

    /**
     * This method is called when a living entity is struck by lightning
     *
     * @param e EntityDamageEvent
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onDamage(EntityDamageEvent e) {
        if (e.getCause() != EntityDamageEvent.DamageCause.LIGHTNING)
            return;

        if (!(e.getEntity() instanceof LivingEntity))
            return;

        if (e.getEntity().hasMetadata(STRINGS[2]))
            return;

        LivingEntity livingEntity = (LivingEntity) e.getEntity();

        List<StackItem> items = GetAllRollItems.getMainItems(livingEntity);
        for (StackItem stackItem : items) {
            this
                    .executionBuilder()
                    .setVictim(livingEntity)
                    .setAttackerMain(false)
                    .setEvent(e)
                    .setStackItem(stackItem)
                    .setItemType(stackItem.getRollItemType())
                    .setItem(stackItem.getItem())
                    .buildAndExecute();
        }
    }

    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x33;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 110;
                    break;
                case 2:
                    mask = 105;
                    break;
                case 3:
                    mask = 114;
                    break;
                case 4:
                    mask = 65;
                    break;
                case 5:
                    mask = 74;
                    break;
                default:
                    mask = 51;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
