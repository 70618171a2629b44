/*
 * Runs a receiver's effects when it is hit by a projectile shot by a living non-player entity. The
 * handler drops non-living or metadata-tagged receivers, thorns damage and lethal hits, adds to
 * the receiver's combo, then builds one execution per main roll item of the receiver. The
 * constructor's superclass argument, the description, the metadata key and the variable prefixes
 * all come from STRINGS, which toChars and decode build once at class load.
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
    private static final String[] STRINGS;

    // string table decoded at class load
    static {
        String[] decoded = new String[7];
        int index = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '9';
        int pos = -1;
        int key = 113;
        boolean secondPart = false;
        // Each pass decodes chunkLength chars starting at pos. The char right after a chunk holds
        // the next chunk's length, and the pos++ at the top steps past it. When the first segment
        // runs out, the loop switches once to a second segment with its own start length and key,
        // then stops.
        while (true) {
            pos++;
            decoded[index++] = decode(key, toChars(data.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u0012';
            pos = -1;
            key = 110;
            secondPart = true;
        }
        STRINGS = decoded;
    }
    
    public DefenseMobProjectileTrigger() {
        super(STRINGS[2]);
        setDescription(STRINGS[0]);
        setComboEnabled(true);
    }
    
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onProjectileHitEvent(EntityDamageByEntityEvent event) {
        String skillName = HoldItemTrigger.getSkillName();
        if (!(event.getDamager() instanceof Projectile)) return;
        Projectile projectile = (Projectile) event.getDamager();
        ProjectileSource shooter = projectile.getShooter();

        if (!(shooter instanceof LivingEntity)) return;
        // Projectiles fired by players are excluded, so only shots from mobs reach the effects.
        if (shooter instanceof Player) return;

        if (!(event.getEntity() instanceof LivingEntity)) return;
        if (event.getEntity().hasMetadata(STRINGS[3])) return;
        if (event.getCause().equals(EntityDamageEvent.DamageCause.THORNS)) return;
        LivingEntity damager = (LivingEntity) shooter;
        LivingEntity receiver = (LivingEntity) event.getEntity();

        //don't activate on lethal hits
        if (receiver.getHealth() - event.getFinalDamage() <= 0) return;

        // Every qualifying non-lethal hit adds to the receiver's combo count, keyed by UUID,
        // before any execution runs.
        addCombo(receiver.getUniqueId());

        // The gap is measured to the receiver's location, which is its feet. Example: a projectile
        // at y=66.0 and feet at y=64.5 give 1.5 > 1.45, so fromAbove is true; a projectile at
        // y=65.9 gives 1.4, so it is false.
        boolean fromAbove = projectile.getLocation().getY() - receiver.getLocation().getY() > 1.45;

        for (StackItem i : GetAllRollItems.getMainItems(receiver)) {
            // Two variables are passed as prefix plus value: the fromAbove boolean, and one of two
            // table strings chosen by whether the projectile is an Arrow.
            executionBuilder()
                    .setAttacker(damager)
                    .setVictim(receiver)
                    .setStackItem(i)
                    .setAttackerMain(false)
                    .processVariables(STRINGS[4] + fromAbove, STRINGS[5] + (projectile instanceof Arrow ? STRINGS[1] : STRINGS[6]))
                    .setAttackerMain(false)
                    .setEvent(event)
                    .setItemType(i.getRollItemType())
                    .setItem(i.getItem())
                    .buildAndExecute();
            // With no skill name from HoldItemTrigger, only the first main item runs; with one,
            // every item runs.
            if (skillName == null) break;
        }
    }

    /**
     * Single-char chunks get an extra XOR with 0x3a before decode; longer chunks pass through
     * unchanged.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3a;
        }
        return chars;
    }

    /**
     * Each char is XORed with key ^ mask, where the mask is picked by index mod 7, so the pattern
     * repeats every seven chars. For example, index 8 gives 8 % 7 = 1, which selects mask 86. The
     * result is interned.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 54;
                    break;
                case 1:
                    mask = 86;
                    break;
                case 2:
                    mask = 56;
                    break;
                case 3:
                    mask = 62;
                    break;
                case 4:
                    mask = 72;
                    break;
                case 5:
                    mask = 50;
                    break;
                default:
                    mask = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
