/*
 * Lowers the damage of the entity-damage event that triggered this effect by an amount given in
 * its first value, and never lets it go below zero. A static initializer builds three strings from
 * a packed key before any instance exists, and the constructor hands them to AdvancedEffect.
 * executeEffect then reads the triggering event from the execution task's builder and rewrites its
 * damage in place.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class NegateDamageEffect extends AdvancedEffect {
    public NegateDamageEffect(JavaPlugin plugin) {
        super(plugin, decodedStrings[0], decodedStrings[1], decodedStrings[2]);
    }

    /**
     * Filled once by the static block below. Class initialization finishes before the
     * constructor's super call reads it, so the array is always set by then.
     */
    private static final String[] decodedStrings;

    // Splits the packed key into length-prefixed parts and decodes each one
    static {
        String[] strings = new String[3];
        int index = 0;
        String key = "";
        int originalLength = "".length();
        char partLength = 13;
        int position = -1;
        while (true) {
            position++;
            String result = decrypt(123, unmaskSingleChar(key.substring(position, position + partLength)));
            strings[index++] = result;
            if ((position += partLength) >= originalLength) {
                break;
            }
            partLength = key.charAt(position);
        }
        decodedStrings = strings;
    }

    @Override
    public boolean executeEffect(ExecutionTask execution, LivingEntity entity, String[] value) {
        // The cast assumes the triggering event is an EntityDamageEvent; any other event type
        // fails here with ClassCastException.
        EntityDamageEvent event = (EntityDamageEvent) execution.getBuilder().getEvent();
        // The parsed int widens to double for the subtraction below.
        double damageNegate = ASManager.parseInt(value[0]);

        // The result is clamped at zero: damage 10 negated by 3 becomes 7, while damage 5 negated
        // by 8 becomes 0 rather than -3.
        event.setDamage(Math.max(event.getDamage() - damageNegate, 0));
        return true;
    }

    private static char[] unmaskSingleChar(String part) {
        char[] characters = part.toCharArray();
        if (characters.length < 2) {
            characters[0] ^= 0xd;
        }
        return characters;
    }

    private static String decrypt(int seed, char[] characters) {
        for (int i = 0; i < characters.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 106;
                    break;
                case 1:
                    mask = 12;
                    break;
                case 2:
                    mask = 45;
                    break;
                case 3:
                    mask = 53;
                    break;
                case 4:
                    mask = 126;
                    break;
                case 5:
                    mask = 17;
                    break;
                default:
                    mask = 13;
                    break;
            }
            characters[i] = (char) (characters[i] ^ (seed ^ mask));
        }
        return new String(characters).intern();
    }
}
