/*
 * Sets a living entity on fire for the number of seconds given as its first argument, converted to
 * server ticks. A static initializer fills the string table first, and the constructor passes
 * three of its entries to the parent class as this effect's metadata.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class BurnEffect extends AdvancedEffect {

    private static final String[] strings;

    public BurnEffect(JavaPlugin plugin) {
        super(plugin, BurnEffect.strings[1], BurnEffect.strings[0], BurnEffect.strings[2]);
        // executeEffect reads args[0] with no length check, so this declared integer argument is
        // expected to be present.
        this.addArgument(0, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity armorHolder, String[] args) {
        // There are 20 ticks per second, so an argument of 5 gives 100 fire ticks.
        armorHolder.setFireTicks(ASManager.parseInt(args[0]) * 20);
        return true;
    }

    // Decodes the class's string table from length-prefixed chunks.
    static {
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0015';
        int position = -1;
        // Each pass decodes the chunk starting after a length char and stores it in order. It then
        // moves position onto the next length char, stopping once position reaches the end.
        while (true) {
            position++;
            String value = xorDecode(72, toXorChars(encoded.substring(position, position + chunkLength)));
            decoded[index++] = value;
            if ((position += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        strings = decoded;
    }

    /**
     * Each char is XORed with the key combined with one of seven masks, cycling by index. The
     * result is interned.
     */
    private static String xorDecode(final int key, final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 30;
                    break;
                case 1:
                    mask = 63;
                    break;
                case 2:
                    mask = 115;
                    break;
                case 3:
                    mask = 42;
                    break;
                case 4:
                    mask = 102;
                    break;
                case 5:
                    mask = 35;
                    break;
                default:
                    mask = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(final String s) {
        final char[] charArray = s.toCharArray();
        // Single-char chunks get one extra XOR before the masked decode.
        if (charArray.length < 2) {
            charArray[0] ^= 0x60;
        }
        return charArray;
    }
}
