package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.SchedulerUtils;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class ExtinguishEffect extends AdvancedEffect {

    public ExtinguishEffect(JavaPlugin plugin) {
        super(plugin, strings[1], strings[2], strings[0]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        SchedulerUtils.runTaskLater(() -> entity.setFireTicks(0), 1L);
        return true;
    }

    // Decodes the class's string table.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0002';
        int offset = -1;
        while (true) {
            offset++;
            String value = decodeString(19, toCharsForDecoding(encoded.substring(offset, offset + chunkLength)));
            decoded[count++] = value;
            if ((offset += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        strings = decoded;
    }

    private static final String[] strings;

    private static char[] toCharsForDecoding(final String string) {
        final char[] charArray = string.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x63;
        }
        return charArray;
    }

    private static String decodeString(int seed, final char[] array) {
        for (int i = 0; i < array.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 55;
                    break;
                case 4:
                    key = 57;
                    break;
                case 5:
                    key = 54;
                    break;
                default:
                    key = 99;
                    break;
            }
            array[i] = (char) (array[i] ^ (seed ^ key));
        }
        return new String(array).intern();
    }
}
