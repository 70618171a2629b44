/*
 * Runs the trigger's effect for the living entity that dealt the killing blow to a non-player
 * entity. The death handler reads the victim's last damage cause and keeps only entity-on-entity
 * damage from a living damager. It then passes each of that damager's main items to the execution
 * builder, along with the victim and the dropped experience. Two encoded blocks, decoded with
 * different keys, fill one four-entry table. HoldItemTrigger.flag() chooses whether every main
 * item fires or only the first.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;

public class KillMobTrigger extends AdvancedTrigger {

    private static final String[] strings;

    // Decodes the string table from two length-prefixed encoded blocks
    static {
        // count carries over between both loops, so the second block's entries follow the first
        // block's in the same array.
        String[] decoded = new String[4];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\b';
        int index = -1;
        while (true) {
            index++;
            String chunk = encoded.substring(index, index + chunkLength);
            decoded[count++] = decode(107, decodeChars(chunk));
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(index);
        }
        // The second block reuses length and index. index is set back to -1 so that its first
        // increment lands at 0.
        encoded = "";
        length = encoded.length();
        chunkLength = '\t';
        index = -1;
        while (true) {
            index++;
            String chunk = encoded.substring(index, index + chunkLength);
            decoded[count++] = decode(82, decodeChars(chunk));
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(index);
        }
        strings = decoded;
    }

    public KillMobTrigger() {
        super(strings[0]);
        setDescription(strings[3]);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onMobDeath(EntityDeathEvent event) {
        String flag = HoldItemTrigger.flag();
        // Player deaths are excluded, so only non-player entities count as kills.
        if (event.getEntity() instanceof Player) return;
        // An entity carrying this metadata key is skipped completely.
        if (event.getEntity().hasMetadata(strings[2])) return;
        // getLastDamageCause can be null. instanceof is false for null, so the next return covers
        // that case too.
        EntityDamageEvent damage = event.getEntity().getLastDamageCause();
        if (!(damage instanceof EntityDamageByEntityEvent)) return;

        Entity damager = ((EntityDamageByEntityEvent) damage).getDamager();
        // A projectile damager such as an arrow is not a LivingEntity, so kills made that way end
        // here.
        if (!(damager instanceof LivingEntity)) return;

        LivingEntity attacker = (LivingEntity) damager;
        LivingEntity victim = event.getEntity();

        // A dead or invalid attacker is skipped even though the kill was made.
        if (attacker.isDead() || !attacker.isValid()) return;
        for (StackItem i : GetAllRollItems.getMainItems(attacker)) {
            executionBuilder()
                    .setAttacker(attacker)
                    .setVictim(victim)
                    .processVariables(strings[1] + event.getDroppedExp())
                    .setAttackerMain(true)
                    .setEvent(event)
                    .setStackItem(i)
                    .setItemType(i.getRollItemType())
                    .setItem(i.getItem())
                    .buildAndExecute();
            // When the flag is null only the attacker's first main item fires.
            if (flag == null) break;
        }
    }

    private static char[] decodeChars(String s) {
        char[] ret = s.toCharArray();
        if (ret.length < 2) {
            // This XOR is applied only to single-char chunks, before decode runs.
            ret[0] ^= 0x51;
        }
        return ret;
    }

    private static String decode(int key, char[] charArray) {
        for (int index = 0; index < charArray.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 68;
                    break;
                case 1:
                    mask = 36;
                    break;
                case 2:
                    mask = 13;
                    break;
                case 3:
                    mask = 53;
                    break;
                case 4:
                    mask = 91;
                    break;
                case 5:
                    mask = 111;
                    break;
                default:
                    mask = 81;
                    break;
            }
            // Each char is XORed with key ^ mask, and the mask repeats every seven indices, so
            // index 7 uses the same mask as index 0.
            charArray[index] = (char) (charArray[index] ^ (key ^ mask));
        }
        // Interning makes equal decoded strings share one pooled instance.
        return new String(charArray).intern();
    }
}
