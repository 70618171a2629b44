/*
 * Runs this trigger's effects when a living entity uses a shield to block a hit from another
 * living entity, once for each rolled item the victim carries plus its off-hand item. A static
 * initializer fills lookupStrings by running length-prefixed chunks through toKeyChars and decode.
 * The constructor and the handler then read entries from that table.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import java.util.List;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

public class ShieldBlockTrigger extends AdvancedTrigger {

    /**
     * Filled once by the static block. Index 0 goes to the AdvancedTrigger constructor and index 1
     * to setDescription. Index 2 is a metadata key: if the victim has it, the handler ignores the
     * event.
     */
    private static final String[] lookupStrings;

    // Decodes the packed string table into lookupStrings.
    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\f';
        int offset = -1;
        while (true) {
            offset++;
            String value = decode(104, toKeyChars(packed.substring(offset, offset + chunkLength)));
            decoded[index++] = value;
            // The char just after each chunk holds the next chunk's length, and offset++ at the
            // top of the loop steps over it. For example, a first chunk of length 12 spans 0 to
            // 11, the char at 12 gives the next length, and the next chunk starts at 13.
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        lookupStrings = decoded;
    }

    public ShieldBlockTrigger() {
        super(lookupStrings[0]);
        setDescription(lookupStrings[1]);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void playerHitPlayer(EntityDamageByEntityEvent event) {
        String[] holdStrings = HoldItemTrigger.getHoldStrings();
          if (!(event.getEntity() instanceof LivingEntity)) return;
          if (event.getEntity().hasMetadata(lookupStrings[2])) return;
          // A zero BLOCKING modifier means no shield block happened, so only blocked hits
          // continue.
          if (event.getDamage(EntityDamageEvent.DamageModifier.BLOCKING) == 0) return;
          if (!(event.getDamager() instanceof LivingEntity)) return;

          LivingEntity attacker = (LivingEntity) event.getDamager();
          LivingEntity victim = (LivingEntity) event.getEntity();

          // Uses damage after all modifiers. For example, 4 health and 4 final damage leaves 0, so
          // the method returns.
          if (victim.getHealth() - event.getFinalDamage() <= 0) return;

          List<StackItem> items = GetAllRollItems.getMainItems(victim);
          items.add(new StackItem(victim.getEquipment().getItemInOffHand(), RollItemType.OFFHAND));

          for (StackItem item : items) {
              executionBuilder()
                      .setAttacker(attacker)
                      .setVictim(victim)
                      .setAttackerMain(true)
                      .setEvent(event)
                      .setItemType(item.getRollItemType())
                      .setItem(item.getItem())
                      .buildAndExecute();
              // When HoldItemTrigger returns null, only the first item is executed.
              if (holdStrings == null) break;
          }
    }

    private static char[] toKeyChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            // Only single-char chunks get this extra XOR before decode.
            chars[0] ^= 0x48;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int position = 0; position < chars.length; position++) {
            int mask;
            // The mask repeats every seven positions, and each char is XORed with key ^ mask. For
            // example, position 8 uses mask 62, and 104 ^ 62 = 86.
            switch (position % 7) {
                case 0:
                    mask = 101;
                    break;
                case 1:
                    mask = 62;
                    break;
                case 2:
                    mask = 45;
                    break;
                case 3:
                    mask = 15;
                    break;
                case 4:
                    mask = 4;
                    break;
                case 5:
                    mask = 13;
                    break;
                default:
                    mask = 72;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
