/*
 * Sets a living entity's remaining air to the first argument, capped at 20, and returns true. Its
 * three registration names come from a static block that splits a length-prefixed string and
 * decodes each part. The constructor passes these names to the superclass in the order 2, 0, 1.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class SetAirEffect extends AdvancedEffect {

    private static final String[] setAirNames;

    static {
        // Each part is prefixed by its length, except the first one
        String[] names = new String[3];
        int index = 0;
        String encoded = "";
        int length = "".length();
        // Length of the first part. The length of every later part is read from the character just
        // before it.
        char partLength = '\u001a';
        int position = -1;
        while (true) {
            position++;
            String name = decode(126, prepareChars(encoded.substring(position, position + partLength)));
            names[index++] = name;
            if ((position += partLength) >= length) {
                break;
            }
            partLength = encoded.charAt(position);
        }
        setAirNames = names;
    }

    public SetAirEffect(JavaPlugin plugin) {
        super(plugin, setAirNames[2], setAirNames[0], setAirNames[1]);
    }

    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x72;
        }
        return chars;
    }

    /**
     * Each character is XORed with key ^ mask, where the mask repeats every seven positions. The
     * resulting string is interned.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 56;
                    break;
                case 1:
                    mask = 35;
                    break;
                case 2:
                    mask = 67;
                    break;
                case 3:
                    mask = 19;
                    break;
                case 4:
                    mask = 109;
                    break;
                case 5:
                    mask = 54;
                    break;
                default:
                    mask = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] args) {
        // Math.min caps only the upper end. For example, 300 becomes 20, while 5 stays 5, and any
        // value ASManager.parseInt returns below 20 is used as is.
        livingEntity.setRemainingAir(Math.min(20, ASManager.parseInt(args[0])));
        return true;
    }
}
