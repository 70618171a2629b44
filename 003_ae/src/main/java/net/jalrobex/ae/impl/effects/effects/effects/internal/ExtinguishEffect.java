package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.SchedulerUtils;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class ExtinguishEffect extends AdvancedEffect {

    public ExtinguishEffect(JavaPlugin plugin) {
        super(plugin, decodedStrings[1], decodedStrings[2], decodedStrings[0]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity victim, String[] args) {
        SchedulerUtils.runTaskLater(() -> victim.setFireTicks(0), 1L);
        return true;
    }

    private static final String[] decodedStrings;

    // Unpacks the length-prefixed encoded strings used by the constructor.
    static {
        String[] strings = new String[3];
        int index = 0;
        String packed = "";
        int length = ""
                .length();
        char chunkLength = '\u0002';
        int offset = -1;
        while (true) {
            offset++;
            String decoded = decode(5, toKeyedChars(packed.substring(offset, offset + chunkLength)));
            strings[index++] = decoded;
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        decodedStrings = strings;
    }

    private static String decode(int key, char[] data) {
        int length = data.length;
        for (int i = 0; length > i; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 86;
                    break;
                case 1:
                    mask = 38;
                    break;
                case 2:
                    mask = 105;
                    break;
                case 3:
                    mask = 120;
                    break;
                case 4:
                    mask = 123;
                    break;
                case 5:
                    mask = 90;
                    break;
                default:
                    mask = 29;
                    break;
            }
            data[i] ^= key ^ mask;
        }
        return new String(data).intern();
    }

    private static char[] toKeyedChars(String value) {
        char[] arrayOfChar = value.toCharArray();
        if (arrayOfChar.length < 2)
            arrayOfChar[0] ^= 0x1d;
        return arrayOfChar;
    }

}
