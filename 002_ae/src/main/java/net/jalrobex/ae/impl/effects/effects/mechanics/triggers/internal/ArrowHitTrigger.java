/*
 * Turns a projectile hit into effect runs for the shooter's items. The static block fills strings
 * once when the class loads, and the constructor and handler both read from that array, so it must
 * be filled before either runs. The block splits a packed table into length-prefixed pieces and
 * passes each through toChars and then decode. onConsume finds a living shooter, an optional
 * living victim and a hit location, then builds and executes one run per item that
 * GetAllRollItems.getMainItems returns.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.ProjectileHitEvent;

public class ArrowHitTrigger extends AdvancedTrigger {
    /**
     * Holds the decoded entries in table order: entries 0 and 1 go to the constructor, and entry 2
     * starts the location variable string.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int length = ""
                .length();
        char chunk = '\t';
        int offset = -1;
        // Each pass steps over one char and then takes chunk chars as one entry. The char after
        // that entry gives the next length. With a first length of 9, the first entry covers
        // offsets 0 to 8, the next length sits at 9, and the next entry starts at 10.
        while (true) {
            offset++;
            decoded[count++] = decode(40, toChars(encoded.substring(offset, offset + chunk)));
            if ((offset += chunk) >= length) {
                break;
            }
            chunk = encoded.charAt(offset);
        }
        strings = decoded;
    }

    public ArrowHitTrigger() {
        super(strings[0]);
        setDescription(strings[1]);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onConsume(ProjectileHitEvent event) {
        // The shooter becomes the attacker, so projectiles without a living shooter are ignored.
        if (!(event.getEntity().getShooter() instanceof LivingEntity)) return;
        LivingEntity attacker = (LivingEntity) event.getEntity().getShooter();

        LivingEntity victim = event.getHitEntity() instanceof LivingEntity ? (LivingEntity) event.getHitEntity() : null;
        // A hit on a non-living entity with no block leaves neither a victim nor a block, so the
        // event is dropped.
        if (victim == null && event.getHitBlock() == null) return;
        // A living victim's location takes precedence over the hit block's location.
        Location location = victim != null ? victim.getLocation() : event.getHitBlock() != null ? event.getHitBlock().getLocation() : event.getEntity().getLocation();

        // Runs once per main item, and runs nothing if there are none. The victim stays null on
        // block hits, and the attacker-main flag is set false here.
        for (StackItem item : GetAllRollItems.getMainItems(attacker)) {
            // The variable string is strings[2] followed by X, Y and Z, each raised by 0.5 and
            // joined with no separator. For example, a block at 10, 64, -3 gives 10.5, 64.5 and
            // -2.5.
            executionBuilder()
                    .setAttacker(attacker)
                    .processVariables( strings[2] + (location.getX()+0.5) + "" + (location.getY()+0.5) + "" + (location.getZ()+0.5))
                    .setVictim(victim)
                    .setAttackerMain(false)
                    .setEvent(event)
                    .setItemType(item.getRollItemType())
                    .setItem(item.getItem())
                    .buildAndExecute();
        }
    }

    /**
     * A one-char piece gets an extra XOR with 0x74 before decode; longer pieces are returned
     * unchanged.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x74;
        }
        return chars;
    }

    // Decodes an obfuscated string constant
    private static String decode(int seed, char[] chars) {
        // XORs each char with the seed combined with a key chosen by index mod 7, so index 9
        // reuses the key of index 2. The result is interned, so equal entries share one instance.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 43;
                    break;
                case 4:
                    key = 23;
                    break;
                case 5:
                    key = 123;
                    break;
                default:
                    key = 116;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
