/*
 * Cancels the event that started the current execution, provided that event can be cancelled. The
 * event is read from the task's builder; the entity target and the arguments play no part. The
 * static block supplies the three labels given to the superclass constructor.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.plugin.java.JavaPlugin;

public class SnowblindEffect extends AdvancedEffect {
    /**
     * Filled once by the static block and read only by the constructor, in index order 0, 1, 2.
     */
    private static final String[] effectStrings;

    public SnowblindEffect(JavaPlugin pl) {
        super(pl, SnowblindEffect.effectStrings[0], SnowblindEffect.effectStrings[1], SnowblindEffect.effectStrings[2]);
    }
    
    @Override
    public boolean executeEffect(final ExecutionTask task, final LivingEntity entity, final String[] args) {
        // The event is read from the builder twice, once for this check and once for the cast
        // below.
        if (!(task.getBuilder().getEvent() instanceof Cancellable)) {
            // An event that cannot be cancelled counts as failure, and nothing is changed.
            return false;
        }
        ((Cancellable) task.getBuilder().getEvent()).setCancelled(true);
        // Success only means that the cancelled flag was set; other handlers may still act on the
        // event.
        return true;
    }

    static {
        // Reads length-prefixed segments: the initial length is 9, and the character after each
        // segment gives the next length and is then skipped.
        String[] strings = new String[3];
        int n = 0;
        final String s = "";
        int n2 = -1;
        final int length = s.length();
        int n3 = 9;
        while (true) {
            ++n2;
            String intern = decodeString(46, decodeChars(s.substring(n2, n2 + n3)));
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
        // Applies the extra XOR only when the segment is a single character.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7d;
        }
        return chars;
    }

    /**
     * XOR with key ^ mask is its own inverse, so running it twice restores the input. Example:
     * position 7 has 7 % 7 = 0, so mask 85 and 46 ^ 85 = 123.
     */
    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 85;
                    break;
                case 1:
                    mask = 118;
                    break;
                case 2:
                    mask = 36;
                    break;
                case 3:
                    mask = 107;
                    break;
                case 4:
                    mask = 111;
                    break;
                case 5:
                    mask = 87;
                    break;
                default:
                    mask = 125;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
