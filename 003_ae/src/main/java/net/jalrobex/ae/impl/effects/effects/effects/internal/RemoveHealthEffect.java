/*
 * Deals the integer argument as armor-ignoring damage to the target, with no lethal check or totem
 * handling. The target is passed as both of the first two entities, and getOtherEntity supplies
 * the third from the task. The three names given to the superclass come from a static table
 * decoded when the class loads.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class RemoveHealthEffect extends AdvancedEffect {
    public RemoveHealthEffect(final JavaPlugin plugin) {
        // The three table entries go to the superclass in the order 0, 1, 2.
        super(plugin, strings[0], strings[1], strings[2]);

        // Declares argument 0 as an Integer; executeEffect parses it from args[0].
        addArgument(0, Integer.class);
    }

    @Override
    public boolean executeEffect(final ExecutionTask task, final LivingEntity target, final String[] args) {
        // Whatever the amount, the effect reports success; any outcome such as death is left to
        // the DamageHandler.
        task.getDamageHandler().damageIgnoringArmor(target, target, getOtherEntity(target, task), ASManager.parseInt(args[0]));
        return true;
    }

    /**
     * Names passed to the superclass, assigned once by the static block below.
     */
    private static final String[] strings;

    // Decodes the encoded string table into its parts
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\r';
        int offset = -1;
        while (true) {
            offset++;
            // Each part is decoded with key 73 after toChars.
            String part = decode(73, toChars(encoded.substring(offset, offset + partLength)));
            decoded[count++] = part;
            if ((offset += partLength) >= encodedLength) {
                break;
            }
            // The character right after each part gives the length of the next part.
            partLength = encoded.charAt(offset);
        }
        strings = decoded;
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        // A one-character part gets an extra XOR before the main decode.
        if (chars.length < 2) {
            chars[0] ^= 0x3d;
        }
        return chars;
    }

    /**
     * XORs each character with key ^ mask, with the mask chosen by index % 7, and interns the
     * result.
     */
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 35;
                    break;
                case 1:
                    mask = 63;
                    break;
                case 2:
                    mask = 78;
                    break;
                case 3:
                    mask = 99;
                    break;
                case 4:
                    mask = 104;
                    break;
                case 5:
                    mask = 114;
                    break;
                default:
                    mask = 61;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
