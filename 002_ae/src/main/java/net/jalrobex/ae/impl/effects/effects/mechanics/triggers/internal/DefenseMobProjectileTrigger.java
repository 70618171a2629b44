/*
 * Runs the combo-enabled defense trigger when a projectile from a living non-player shooter hits a
 * living entity and does not kill it. A static block builds a private string table through
 * toKeyChars and decode. The constructor and the handler then read entries from it by index, so
 * the table must exist before either one runs. The handler filters the event, counts up the
 * victim's combo, works out two variables about the shot and runs one execution for each main roll
 * item of the victim.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.entity.Arrow;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.projectiles.ProjectileSource;

public class DefenseMobProjectileTrigger extends AdvancedTrigger {

    private static final String[] strings;

    // Decodes the trigger's string table from two packed sources.
    static {
        // Seven slots, filled in order by each decoded chunk from both sources.
        String[] decoded = new String[7];
        int index = 0;

        String packed = "";
        int packedLength = packed.length();
        // The first chunk's length is this char's code (57). After each chunk, the char at the
        // next position gives the length of the following chunk, and pos++ at the top of the loop
        // steps past it.
        char chunkLength = '9';
        int pos = -1;
        outer:
        while (true) {
            // The first source decodes with key 122, and stage -1 sends its values through the
            // default branch.
            int key = 122;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = DefenseMobProjectileTrigger.decode(key, DefenseMobProjectileTrigger.toKeyChars(chunk));
                switch (stage) {
                    case 0: {
                        decoded[index++] = value;
                        // If the second source still has chars, read the next length and decode
                        // another chunk with key 34. Once it runs out, publish the table and leave
                        // both loops.
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    }
                    default: {
                        decoded[index++] = value;
                        // If the first source has more chunks, restart the outer loop. If not,
                        // switch to the second source with pos -1 and a first length of 9; the
                        // lines after the switch then set key 34 and stage 0.
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = packed.length();
                        chunkLength = '\t';
                        pos = -1;
                        break;
                    }
                }
                key = 34;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    public DefenseMobProjectileTrigger() {
        super(strings[1]);
        setDescription(strings[0]);
        setComboEnabled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onProjectileHitEvent(EntityDamageByEntityEvent event) {
        // When getFlags returns null, the loop below runs for the first main item only.
        String[] flags = HoldItemTrigger.getFlags();
        if (!(event.getDamager() instanceof Projectile)) return;
        Projectile damager = (Projectile) event.getDamager();
        ProjectileSource source = damager.getShooter();
        if (!(source instanceof LivingEntity)) return;
        if (source instanceof Player) return;

        if (!(event.getEntity() instanceof LivingEntity)) return;
        if (event.getEntity().hasMetadata(strings[5])) return;
        if (event.getCause().equals(EntityDamageEvent.DamageCause.THORNS)) return;

        LivingEntity entity = (LivingEntity) source;
        LivingEntity recipient = (LivingEntity) event.getEntity();
        // A lethal hit runs nothing, e.g. health 6.0 minus final damage 6.0 gives 0.
        if (recipient.getHealth() - event.getFinalDamage() <= 0) return;
        // The combo is counted up before any execution runs.
        addCombo(recipient.getUniqueId());


        // True when the projectile is more than 1.45 above the victim's location, e.g. a
        // projectile at y 66.0 against a victim at y 64.0 gives 2.0.
        boolean damageFromHigherPos = damager.getLocation().getY() - recipient.getLocation().getY() > 1.45;

        for (StackItem stackItem : GetAllRollItems.getMainItems(recipient)) {
            // Each execution gets two variables: strings[2] followed by true or false, and
            // strings[6] followed by strings[4] for an Arrow or strings[3] for any other
            // projectile.
            executionBuilder()
                    .setAttacker(entity)
                    .setVictim(recipient)
                    .setAttackerMain(false)
                    .processVariables(new String[]{strings[2] + damageFromHigherPos, strings[6] + (damager instanceof Arrow ? strings[4] : strings[3])})
                    .setAttackerMain(false)
                    .setEvent(event)
                    .setItemType(stackItem.getRollItemType()).setItem(stackItem.getItem()).buildAndExecute();
            if (flags == null) break;
        }
    }

    /**
     * A one-char chunk is XORed with 0x4e here and then again in decode; longer chunks pass
     * through unchanged.
     */
    private static char[] toKeyChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x4e);
        }
        return chars;
    }

    /**
     * XORs each char with key ^ mask, where the mask repeats every 7 positions and overwrites the
     * passed array; e.g. key 122 at position 0 uses 122 ^ 9 = 115. The result is interned.
     */
    private static String decode(int key, char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 9;
                    break;
                case 1:
                    mask = 90;
                    break;
                case 2:
                    mask = 73;
                    break;
                case 3:
                    mask = 53;
                    break;
                case 4:
                    mask = 29;
                    break;
                case 5:
                    mask = 9;
                    break;
                default:
                    mask = 78;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
