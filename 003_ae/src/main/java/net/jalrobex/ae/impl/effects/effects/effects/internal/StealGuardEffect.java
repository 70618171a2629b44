/*
 * Hands a guard relationship from the other entity of the current execution over to the acting
 * entity. The work is done by the shared guard effect's steal method, called with the victim's
 * UUID first and the actor's UUID second. The class also holds a UUID-to-UUID map that only its
 * getter exposes; no code here writes to it.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class StealGuardEffect extends AdvancedEffect {

    /**
     * Exposed through getGuards; executeEffect does not use it and delegates to GuardEffect
     * instead.
     */
    private final Map<UUID, UUID> guards = new HashMap<>();

    private static final String[] effectStrings;
    
    public StealGuardEffect(JavaPlugin pl) {
        // Labels are passed in the order 1, 2, 0.
        super(pl, StealGuardEffect.effectStrings[1], StealGuardEffect.effectStrings[2], StealGuardEffect.effectStrings[0]);
    }
    
    @Override
    public boolean executeEffect(final ExecutionTask task, final LivingEntity entity, final String[] args) {
        // Used without a null check, so the superclass must supply an opponent for this task.
        final LivingEntity opp = this.getOtherEntity(entity, task);
        // Argument order matters: the victim's id first, then the actor's id.
        GuardEffect.getGuardEffect().steal(opp.getUniqueId(), entity.getUniqueId());
        return true;
    }
    
    public Map<UUID, UUID> getGuards() {
        // Returns the live map itself, so changes made by callers show up in this effect's state.
        return this.guards;
    }

    static {
        // Reads up to three segments from the source; the first has length 2, and each later one
        // is preceded by a character holding its length.
        String[] strings = new String[3];
        int n = 0;
        final String s = "";
        int n2 = -1;
        final int length = s.length();
        int n3 = 2;
        while (true) {
            ++n2;
            String intern = decodeString(68, decodeChars(s.substring(n2, n2 + n3)));
            strings[n++] = intern;
            if ((n2 += n3) >= length) {
                break;
            }
            n3 = s.charAt(n2);
        }
        effectStrings = strings;
    }

    // Decodes the obfuscated effect strings
    private static char[] decodeChars(String s) {
        // A one-character segment receives one extra XOR; longer ones pass through unchanged.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x16;
        }
        return chars;
    }

    /**
     * Per-position XOR with key ^ mask over a seven-value cycle. Example: position 0 uses mask 44,
     * so 68 ^ 44 = 104, and interning makes equal results share one instance.
     */
    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 44;
                    break;
                case 1:
                    mask = 111;
                    break;
                case 2:
                    mask = 15;
                    break;
                case 3:
                    mask = 105;
                    break;
                case 4:
                    mask = 120;
                    break;
                case 5:
                    mask = 47;
                    break;
                default:
                    mask = 22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
