/*
 * Runs the combo-enabled defense trigger when a living non-player entity hits a living entity
 * directly and the hit is not lethal. A static block builds a three-entry string table through
 * toKeyChars and decode with key 99. The constructor and the handler read entries from it by
 * index. The handler filters the event, resets the victim's combo and runs one execution for each
 * main roll item of the victim.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

public class DefenseMobTrigger extends AdvancedTrigger {

    private static final String[] strings;

    // Decodes the trigger's string table.
    static {
        String[] decoded = new String[3];
        int index = 0;

        String packed = "";
        int packedLength = packed.length();
        // The first chunk's length is this char's code (43). After each chunk, the char at pos
        // gives the next length, and the loop ends once pos reaches the end.
        char chunkLength = '+';
        int pos = -1;
        while (true) {
            pos++;
            // pos++ skips the length char read on the previous pass; the first pass moves pos from
            // -1 to 0.
            String value = DefenseMobTrigger.decode(99, DefenseMobTrigger.toKeyChars(packed.substring(pos, pos + chunkLength)));
            decoded[index++] = value;
            if ((pos += chunkLength) >= packedLength) break;
            chunkLength = packed.charAt(pos);
        }
        strings = decoded;
    }

    public DefenseMobTrigger() {
        super(strings[2]);
        setDescription(strings[0]);
        setComboEnabled(true);

    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void playerHitPlayer(EntityDamageByEntityEvent event) {
        String[] flags = HoldItemTrigger.getFlags();
        if (!(event.getEntity() instanceof LivingEntity)) return;
        // Victims that carry metadata under the strings[1] key are skipped.
        if (event.getEntity().hasMetadata(strings[1])) return;
        if (!(event.getDamager() instanceof LivingEntity)) return;
        // A projectile is not a LivingEntity, so only direct hits from non-player living entities
        // get past this point.
        if (event.getDamager() instanceof Player) return;
        if (event.getCause().equals(EntityDamageEvent.DamageCause.THORNS)) return;

        LivingEntity entity = (LivingEntity) event.getDamager();
        LivingEntity recipient = (LivingEntity) event.getEntity();

        // A lethal hit runs nothing: health minus final damage must stay above 0.
        if (recipient.getHealth() - event.getFinalDamage() <= 0) return;

        // A blocking player whose final damage is 0 or less triggers nothing.
        if (recipient instanceof Player && ((Player) recipient).isBlocking() && event.getFinalDamage() <= 0) return;

        // A direct mob hit resets the victim's combo, while the projectile trigger counts it up.
        resetCombo(recipient.getUniqueId());

        for (StackItem stackItem : GetAllRollItems.getMainItems(recipient)) {
            executionBuilder()
                    .setAttacker(entity)
                    .setVictim(recipient)
                    .setAttackerMain(false)
                    .setEvent(event)
                    .setItemType(stackItem.getRollItemType()).setItem(stackItem.getItem()).buildAndExecute();
            // With null flags, only the first main item is executed.
            if (flags == null) {
                break;
            }
        }

    }

    /**
     * A one-char chunk is XORed with 0x7e before decode.
     */
    private static char[] toKeyChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x7e);
        }
        return chars;
    }

    /**
     * Same period-7 XOR as the other triggers; e.g. key 99 at position 0 uses 99 ^ 79 = 44.
     */
    private static String decode(int key, char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 79;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 46;
                    break;
                case 3:
                    mask = 70;
                    break;
                case 4:
                    mask = 111;
                    break;
                case 5:
                    mask = 82;
                    break;
                default:
                    mask = 126;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
