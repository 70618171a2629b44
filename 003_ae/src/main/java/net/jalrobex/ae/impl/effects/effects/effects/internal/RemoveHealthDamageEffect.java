package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.actions.handlers.DamageHandler;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class RemoveHealthDamageEffect extends AdvancedEffect {

    private static final String[] effectStrings;

    public RemoveHealthDamageEffect(JavaPlugin plugin) {
        super(plugin, effectStrings[1], effectStrings[0], effectStrings[2]);

        addArgument(0, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity target, String[] arguments) {
        DamageHandler dh = executionTask.getDamageHandler();
        dh.damage(target, getOtherEntity(target, executionTask), 0.01D);
        dh.damageIgnoringArmor(target, target, getOtherEntity(target, executionTask), ASManager.parseInt(arguments[0]));
        return true;
    }

    // Decodes the encoded name table; each chunk is prefixed by its length
    static {
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '/';
        int position = -1;
        while (true) {
            position++;
            String value = decodeString(89, prepareChars(encoded.substring(position, position + chunkLength)));
            decoded[index++] = value;
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        effectStrings = decoded;
    }

    private static String decodeString(int key, final char[] array) {
        for (int i = 0; i < array.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 118;
                    break;
                case 1:
                    mask = 27;
                    break;
                case 2:
                    mask = 29;
                    break;
                case 3:
                    mask = 24;
                    break;
                case 4:
                    mask = 88;
                    break;
                case 5:
                    mask = 100;
                    break;
                default:
                    mask = 2;
                    break;
            }
            array[i] = (char) (array[i] ^ (key ^ mask));
        }
        return new String(array).intern();
    }

    private static char[] prepareChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            final int n = 0;
            charArray[n] ^= '\u0002';
        }
        return charArray;
    }
}
