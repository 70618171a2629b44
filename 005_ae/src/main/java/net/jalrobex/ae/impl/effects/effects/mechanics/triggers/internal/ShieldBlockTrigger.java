/*
 * Runs this trigger's effects when a living victim blocks part of a hit from a living attacker and
 * survives it. Hits are skipped if the victim carries the STRINGS[2] metadata, nothing was
 * blocked, the damager is not living, or the final damage would drop the victim to zero health. If
 * both hands hold items whose material name contains STRINGS[3], the effects run once for the
 * main-hand item. Otherwise they run for each item that GetAllRollItems.getMainItems returns for
 * the victim.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.EntityEquipment;

public class ShieldBlockTrigger extends AdvancedTrigger {
    public ShieldBlockTrigger() {
        // STRINGS is already filled here, because the static block runs when the class is
        // initialized, before any instance exists.
        super(STRINGS[1]);
        setDescription(STRINGS[0]);
    }

    /**
     * HIGHEST priority runs this after lower-priority listeners have adjusted the damage, and
     * ignoreCancelled skips events that are already cancelled.
     */
    @EventHandler(priority= EventPriority.HIGHEST, ignoreCancelled = true)
    public void playerHitPlayer(EntityDamageByEntityEvent e) {
        boolean _INCLUDE_DEBUFFS = HoldItemTrigger.getControlKey() != null;
        if (!(e.getEntity() instanceof LivingEntity))
            return;

        if (e.getEntity().hasMetadata(STRINGS[2])) return;

        Entity damaged = e.getEntity();
        double blocked = e.getDamage(EntityDamageEvent.DamageModifier.BLOCKING);
        // A zero BLOCKING modifier means the shield took nothing off this hit, so there is no
        // block to react to.
        if (blocked==0) return;
        if (!(e.getDamager() instanceof LivingEntity)) return;
        LivingEntity attacker = (LivingEntity) e.getDamager();
        LivingEntity victim = (LivingEntity) damaged;

        // For example, health 6 and final damage 6 leaves 0, so nothing runs; the trigger only
        // fires when the victim survives the hit.
        if (victim.getHealth() - e.getFinalDamage() <= 0) return;

        EntityEquipment ee = victim.getEquipment();
        if(ee == null)return;
        if (ee.getItemInMainHand().getType().name().contains(STRINGS[3])) {
            if (ee.getItemInOffHand().getType().name().contains(STRINGS[3])) {

                // The item is tagged as HAND, so the two-hand case never reaches the per-item loop
                // below; the return after execution keeps it from running twice.
                StackItem stackItem = new StackItem(ee.getItemInMainHand(), RollItemType.HAND);

                executionBuilder().setAttacker(attacker).setVictim(victim).setStackItem(stackItem).setAttackerMain(true).setEvent(e).setItemType(stackItem.getRollItemType()).setItem(stackItem.getItem()).buildAndExecute();


                return;
            }
        }
        for (StackItem stackItem : GetAllRollItems.getMainItems(victim)) {
            executionBuilder().setAttacker(attacker).setVictim(victim).setStackItem(stackItem).setAttackerMain(true).setEvent(e).setItemType(stackItem.getRollItemType()).setItem(stackItem.getItem()).buildAndExecute();
            // When the flag is set, only the first item from getMainItems is executed.
            if (_INCLUDE_DEBUFFS) break;
        }
    }

    private static final String[] STRINGS = new String[4];
    static {
        decryptStrings();
    }

    // Decodes the string table from two encoded parts, each a run of length-prefixed chunks with its own key.
    private static void decryptStrings() {
        String data = "";
        int length = data.length();
        // These are the first part's starting chunk length and key. After each chunk, the
        // character that follows it gives the next chunk's length.
        char chunkLength = 42;
        int key = 17;
        boolean lastPart = false;
        int index = 0;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                // Each character is XORed with the part's key and with a value that repeats every
                // 7 positions.
                chars[k] = (char)(chars[k] ^ key ^ ((k % 7 == 0) ? 42 : ((k % 7 == 1) ? 123 : ((k % 7 == 2) ? 65 : ((k % 7 == 3) ? 77 : ((k % 7 == 4) ? 66 : ((k % 7 == 5) ? 61 : 120)))))));
                k++;
            } while (k < chars.length);
            STRINGS[index++] = (new String(chars)).intern();
            // This moves pos to the length character after the chunk, and the increment at the top
            // of the loop then steps past it.
            if ((pos += chunkLength) < length) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            // The second part restarts at position 0 with its own first length and key; after it,
            // the loop ends.
            lastPart = true;
            data = "";
            length = data.length();
            chunkLength = '\t';
            key = 29;
            pos = -1;
        }
    }
}
