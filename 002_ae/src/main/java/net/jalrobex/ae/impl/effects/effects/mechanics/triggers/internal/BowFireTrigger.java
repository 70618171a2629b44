/*
 * Fires effects when a living entity shoots a bow with enough draw. A packed table is unpacked at
 * class load into a two-entry array, and both entries feed the constructor. onShoot runs one
 * execution per shot, using the bow from the event and the hand it was fired from, and sets no
 * victim.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityShootBowEvent;

public class BowFireTrigger extends AdvancedTrigger {
    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int length = ""
                .length();
        char chunk = '&';
        int offset = -1;
        // Uses the same length-prefixed walk as the other triggers, with a first entry length of
        // 38 and seed 62.
        while (true) {
            offset++;
            decoded[count++] = decode(62, toChars(encoded.substring(offset, offset + chunk)));
            if ((offset += chunk) >= length) {
                break;
            }
            chunk = encoded.charAt(offset);
        }
        strings = decoded;
    }

    public BowFireTrigger() {
        // strings[1] goes to the superclass and strings[0] becomes the description, the reverse of
        // table order.
        super(strings[1]);
        setDescription(strings[0]);
    }


    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onShoot(EntityShootBowEvent event) {
        LivingEntity attacker = event.getEntity();
        // For a bow, force runs from 0 to 1. A shot at 0.3 fires nothing, while exactly 0.5
        // passes.
        if (event.getForce() < 0.5) return; // Skip weakly drawn shots.

        // Unlike the hit triggers, this runs once per shot rather than once per main item. The
        // item type comes from the firing hand through RollItemType.getFromEquipment.
        executionBuilder()
                .setAttacker(attacker)
                .setAttackerMain(true)
                .setEvent(event)
                .setItemType(RollItemType.getFromEquipment(event.getHand()))
                .setItem(event.getBow())
                .buildAndExecute();
    }

    /**
     * A one-char piece gets an extra XOR with 0x35 before decode.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x35;
        }
        return chars;
    }

    // Decodes an obfuscated string constant
    private static String decode(int seed, char[] chars) {
        // Each char is XORed with the seed combined with the key for index mod 7, so index 7
        // reuses index 0's key. The output is interned.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 69;
                    break;
                case 4:
                    key = 9;
                    break;
                case 5:
                    key = 90;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
