/*
 * Runs the victim's roll-item effects when a player directly damages a living entity. Armor
 * stands, tagged victims and thorns damage are skipped, and so are hits whose final damage would
 * bring health to zero or below. Surviving hits reset the victim's combo, and a further
 * cause-and-tag check or a zero-damage block can still stop execution. One execution is then built
 * per victim main item, limited to the first when the flow flag from HoldItemTrigger is null.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

public class DefenseTrigger extends AdvancedTrigger {
    public DefenseTrigger() {
        // Name and description come from the string table; combo is enabled, which the resetCombo
        // call below works with.
        super(strings[2]);
        setDescription(strings[4]);
        setComboEnabled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void playerHitPlayer(EntityDamageByEntityEvent e) {
        final String flowFlag = HoldItemTrigger.getFlowFlag();
        if (!(e.getEntity() instanceof LivingEntity) || e.getEntity() instanceof ArmorStand)
            return;

        if (e.getEntity().hasMetadata(strings[0])) return;

        // Only direct player damage passes; a projectile or other entity as damager returns here.
        if (!(e.getDamager() instanceof Player)) return;
        if (e.getCause().equals(EntityDamageEvent.DamageCause.THORNS)) return;

        LivingEntity victim = (LivingEntity) e.getEntity();
        Player damager = (Player) e.getDamager();

        // Example: health 6.0 and final damage 6.0 give 0, so the hit is treated as lethal and
        // neither the combo reset nor the effects happen.
        if ((victim.getHealth() - e.getFinalDamage()) <= 0) return;
        // Reset happens before the cause and blocking checks, so hits stopped by them still clear
        // the combo.
        resetCombo(victim.getUniqueId());

        if (e.getCause().name().equalsIgnoreCase(strings[1]) && victim.hasMetadata(strings[3]))
            return;
        // A blocking player who takes no final damage does not trigger effects.
        if (victim instanceof Player && ((Player) victim).isBlocking() && e.getFinalDamage() <= 0) return;

        for (StackItem stackItem : GetAllRollItems.getMainItems(victim)) {
            // The victim's items are the source, so setAttackerMain is false while the striking
            // player is recorded as attacker.
            executionBuilder().setAttacker(damager).setVictim(victim)
                    .setStackItem(stackItem)
                    .setAttackerMain(false).setEvent(e).setItemType(stackItem.getRollItemType())
                    .setItem(stackItem.getItem()).buildAndExecute();

            // A null flow flag means only the first main item runs.
            if (flowFlag == null) {
                break;
            }
        }
    }

    // Decoded string table
        private static final String[] strings;
        static {
            // Entries are read as a length character then that many characters; the first segment
            // uses key 105 with initial length 9, the second key 113 with initial length 13.
            String[] strArr = new String[5];
            int i = 0;
            String str = "";
            int length = "".length();
            char c = '\t';
            int i2 = -1;
            outer:
            while (true) {
                int i3 = 105;
                i2++;
                String substring = str.substring(i2, i2 + c);
                int i4 = -1;
                while (true) {
                    String decoded = decodeString(i3, toCharsForDecoding(substring));
                    switch (i4) {
                        case 0:
                            strArr[i++] = decoded;
                            if ((i2 += c) < length) {
                                c = str.charAt(i2);
                                break;
                            }
                            break outer;
                        default:
                            strArr[i++] = decoded;
                            if ((i2 += c) < length) {
                                c = str.charAt(i2);
                                continue outer;
                            }
                            str = "";
                            length = "".length();
                            c = '\r';
                            i2 = -1;
                            break;
                    }
                    i3 = 113;
                    i2 ++;
                    substring = str.substring(i2, c + i2);
                    i4 = 0;
                }
            }
            strings = strArr;
        }

        /**
         * Single-character input gets an extra XOR with 13 before position keys apply.
         */
        private static char[] toCharsForDecoding(String str) {
            char[] charArray = str.toCharArray();
            if (charArray.length < 2) {
                charArray[0] = (char) (charArray[0] ^ 13);
            }
            return charArray;
        }

        /**
         * Each character is XORed in place with i combined with one of seven constants picked by
         * index mod 7, and the result is interned.
         */
        private static String decodeString(int i, char[] cArr) {
            int length = cArr.length;
            char[] cArr2 = cArr;
            int i2 = i;
            int i3 = 0;
            while (length > i3) {
                char c = cArr2[i3];
                int i4 = i3 % 7;
                cArr2[i3] = (char) (c ^ (i2 ^ (i4 != 0 ? i4 != 1 ? i4 != 2 ? i4 != 3 ? i4 != 4 ? i4 != 5 ? 13 : 14 : 14 : 75 : 38 : 2 : 46)));
                i3++;
            }
            return new String(cArr2).intern();
        }

}
