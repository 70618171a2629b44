/*
 * Runs a receiver's effects when a living non-player entity damages it directly. The handler skips
 * non-living or metadata-tagged receivers, player damagers, thorns damage, lethal hits and blocked
 * player hits that deal no damage. It then resets the receiver's combo and builds one execution
 * per main roll item. STRINGS is decoded once at class load from a single segment with key 28.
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
    private static final String[] STRINGS;

    // string table decoded at class load
    static {
        String[] decoded = new String[3];
        int index = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '+';
        int pos = -1;
        // Same chunk walk as the two-segment form: read chunkLength chars, then take the next
        // length from the char after the chunk. Here it stops at the end of the only segment.
        while (true) {
            pos++;
            decoded[index++] = decode(28, toChars(data.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(pos);
        }
        STRINGS = decoded;
    }

    public DefenseMobTrigger() {
        super(STRINGS[1]);
        setDescription(STRINGS[0]);
        setComboEnabled(true);

    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void playerHitPlayer(EntityDamageByEntityEvent event) {
        String skillName = HoldItemTrigger.getSkillName();
        if (!(event.getEntity() instanceof LivingEntity)) return;
        if (event.getEntity().hasMetadata(STRINGS[2])) return;
        // A Projectile is not a LivingEntity in Bukkit, so ranged hits fail this check and only
        // direct melee-style damage continues.
        if (!(event.getDamager() instanceof LivingEntity)) return;
        if (event.getDamager() instanceof Player) return;
        if (event.getCause().equals(EntityDamageEvent.DamageCause.THORNS)) return;
        LivingEntity damager = (LivingEntity) event.getDamager();
        LivingEntity receiver = (LivingEntity) event.getEntity();

        //don't activate on lethal hits
        if (receiver.getHealth() - event.getFinalDamage() <= 0) return;
        // Example: a player blocking with a shield whose final damage is reduced to 0 is skipped.
        // A blocking player who still takes damage proceeds.
        if (receiver instanceof Player && ((Player) receiver).isBlocking() && event.getFinalDamage() <= 0) return;

        //combo counter
        resetCombo(receiver.getUniqueId());


        // The combo is reset, not increased, before effects run, so a direct mob hit clears the
        // receiver's combo count.
        for (StackItem i : GetAllRollItems.getMainItems(receiver)) {
            executionBuilder()
                    .setAttacker(damager)
                    .setVictim(receiver)
                    .setStackItem(i)
                    .setAttackerMain(false)
                    .setEvent(event)
                    .setItemType(i.getRollItemType())
                    .setItem(i.getItem())
                    .buildAndExecute();
            // With no skill name from HoldItemTrigger, only the first main item runs; with one,
            // all main items run.
            if (skillName == null) break;
        }
    }

    /**
     * Single-char chunks get an extra XOR with 0x5d; longer chunks pass through unchanged.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5d;
        }
        return chars;
    }

    /**
     * Each char is XORed with 28 ^ mask, where the mask is chosen by index mod 7. For example,
     * index 7 gives 7 % 7 = 0, which selects mask 125 again. The decoded string is interned.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 125;
                    break;
                case 1:
                    mask = 112;
                    break;
                case 2:
                    mask = 81;
                    break;
                case 3:
                    mask = 103;
                    break;
                case 4:
                    mask = 46;
                    break;
                case 5:
                    mask = 52;
                    break;
                default:
                    mask = 93;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
