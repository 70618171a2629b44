/*
 * Runs the victim's roll-item effects when a player-shot projectile damages a living entity. The
 * handler filters the hit, then finds the launching item: for arrows, from a RollItemType stored
 * in the arrow's metadata; for tridents, from TridentShootHandler's record for the shooter. The
 * item must be a bow, a trident, or a type whose name contains a table string. It then adds to the
 * victim's combo and runs one execution per victim main item, with the flow flag from
 * HoldItemTrigger deciding whether every item runs or only the first.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;
import net.jalrobex.ae.impl.effects.effects.effects.utils.TridentShootHandler;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;

import org.bukkit.Material;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Trident;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;

public class DefenseProjectileTrigger extends AdvancedTrigger {

    public DefenseProjectileTrigger() {
        // Name and description are read from the string table; combo is enabled, matching the
        // addCombo call in the handler.
        super(strings[2]);
        setDescription(strings[9]);
        setComboEnabled(true);
    }

    /**
     * HIGHEST priority with ignoreCancelled means this runs after lower-priority listeners and is
     * skipped once any of them cancels the hit.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onProjectileHitEvent(EntityDamageByEntityEvent e) {
        // Read once per event; a null flag limits the loop to the first item and also changes
        // which projectiles get through the labelled block.
        final String flowFlag = HoldItemTrigger.getFlowFlag();
        if(!(e.getDamager() instanceof Projectile)) return;
        Projectile projectile = (Projectile) e.getDamager();
        if(!(projectile.getShooter() instanceof Player)) return;
        if(!(e.getEntity() instanceof LivingEntity)) return;
        if (e.getEntity().hasMetadata(strings[8])) return;
        if(e.getCause().equals(EntityDamageEvent.DamageCause.THORNS)) return;

        Player player = (Player) projectile.getShooter();
        ItemStack item;

        // Breaking out of this block keeps the arrow's item and skips the trident lookup; every
        // other path either returns or assigns item from the trident record.
        findItem:
        {
            if (projectile instanceof Arrow) {
                // Arrows without this metadata key are ignored entirely.
                if (!projectile.hasMetadata(EffectsHandler.getKey() + strings[11])) return;


                // Only the first metadata value under the key is used, and it must be a
                // RollItemType or the cast fails.
                RollItemType bowType = (RollItemType) projectile.getMetadata(EffectsHandler.getKey() + strings[11]).get(0).value();

                // The item is read from the shooter's equipment slot at hit time, so it is
                // whatever sits in that slot now.
                item = player.getEquipment().getItem(bowType.getSlot());
                // With a null flag the arrow path falls through to the check below, which returns
                // for any non-trident, so arrow hits only proceed when the flag is set.
                if (flowFlag != null)
                    break findItem;
            }
            // On versions where isNew is false, no projectile reaches this point without
            // returning.
            if (!MinecraftVersion.isNew() || !(projectile instanceof Trident)) return;
            // get the trident they threw
            item = TridentShootHandler.getItem(player.getUniqueId());
            if(item == null) return;
        }

        // Bows always pass; on versions where isNew is false anything else returns; otherwise
        // tridents pass and other types pass only if their name contains strings[3].
        if(item.getType() != Material.BOW) {
            if (!MinecraftVersion.isNew()) return;
            if(item.getType() != Material.TRIDENT) {
                if(!item.getType().name().contains(strings[3])) return;
            }
        }
        // Absent metadata lets the hit through; only a present value of false stops it.
        if (projectile.hasMetadata(EffectsHandler.getKey() + strings[6]) && !projectile.getMetadata(EffectsHandler.getKey() + strings[6]).get(0).asBoolean()) return;

        LivingEntity victim = (LivingEntity) e.getEntity();
        // The cause name is compared case-insensitively, and the skip needs both that cause and
        // the victim tag.
        if (e.getCause().name().equalsIgnoreCase(strings[1]) && victim.hasMetadata(strings[0])) return;
        // A blocking player who takes no final damage does not trigger effects.
        if (victim instanceof Player && ((Player) victim).isBlocking() && e.getFinalDamage() <= 0)
            return;

        // Height of the projectile above the victim's feet
        boolean victimAbove = false;
        // Example: projectile at y 65.6, victim feet at y 64.0, so yDiff is 1.6, above 1.45, and
        // victimAbove becomes true.
        double yDiff = projectile.getLocation().getY() - victim.getLocation().getY();
        if (yDiff > 1.45)
            victimAbove = true;

        // Combo is counted once per hit, before and independent of how many items run.
        addCombo(victim.getUniqueId());
        // The victim's items are the effect source, so setAttackerMain is false; the two variables
        // pass the height flag and whether the projectile was an arrow or a trident.
        for (StackItem stackItem : GetAllRollItems.getMainItems(victim)) {
            executionBuilder().setAttacker(player).setVictim(victim)
                    .setStackItem(stackItem).processVariables(
                            strings[10] + victimAbove,
                            strings[7] + (projectile instanceof Arrow ? strings[5] : strings[4])
                    ).setAttackerMain(false).setEvent(e).setItemType(stackItem.getRollItemType())
                    .setItem(stackItem.getItem()).buildAndExecute();
            // Stops after the first item when no flow flag was set.
            if(flowFlag == null) break;
        }

    }
    // Decoded string table
        private static final String[] strings;
        static {
            // Each entry is read as a length character followed by that many characters; the first
            // segment decodes with key 88 and initial length 13, the second with key 57 and
            // initial length 14.
            String[] strArr = new String[12];
            int i = 0;
            String str = "";
            int length = "".length();
            char c = '\r';
            int i2 = -1;
            outer:
            while (true) {
                int i3 = 88;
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
                            c = 14;
                            i2 = -1;
                            break;
                    }
                    i3 = 57;
                    i2 ++;
                    substring = str.substring(i2, c + i2);
                    i4 = 0;
                }
            }
            strings = strArr;
        }

        /**
         * Input of length one gets an extra XOR with 108 before the per-position key is applied.
         */
        private static char[] toCharsForDecoding(String str) {
            char[] charArray = str.toCharArray();
            if (charArray.length < 2) {
                charArray[0] = (char) (charArray[0] ^ 108);
            }
            return charArray;
        }

        /**
         * XORs each character in place with i combined with one of seven constants chosen by index
         * mod 7, then interns the result.
         */
        private static String decodeString(int i, char[] cArr) {
            int length = cArr.length;
            char[] cArr2 = cArr;
            int i2 = i;
            int i3 = 0;
            while (length > i3) {
                char c = cArr2[i3];
                int i4 = i3 % 7;
                // Index 0 uses 112, index 6 uses 108, and index 7 wraps back to 112.
                cArr2[i3] = (char) (c ^ (i2 ^ (i4 != 0 ? i4 != 1 ? i4 != 2 ? i4 != 3 ? i4 != 4 ? i4 != 5 ? 108 : 95 : 19 : 42 : 52 : 29 : 112)));
                i3++;
            }
            return new String(cArr2).intern();
        }

}
