package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.SchedulerUtils;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class StopKnockbackEffect extends AdvancedEffect {
    public StopKnockbackEffect(JavaPlugin plugin) {
        super(plugin,
                decodedStrings[0],
                decodedStrings[2],
                decodedStrings[1]);
    }


    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity ent, String[] args) {
        SchedulerUtils.runTaskLater( () -> ent.setVelocity(new Vector(0,0,0)));
        return true;
    }

    private static final String[] decodedStrings;

    // Decodes the packed string table; each chunk after the first is prefixed by its length
    static {
        String[] strings = new String[3];
        int index = 0;
        String packed = "9\u0016H\u0009\u0013\u00165%\u0001L\u001b\r\u001e0\u000e9\u0016H\u0009\u0013\u00165%\u0001L\u001b\r\u001e0 96h)l)\u0013\u000fbl7#>\u0010\u0008#d2l2\u001dJ6o<l8\u0015\u001e+s ";
        int length = packed.length();
        int chunkLength = '\u000e';
        int position = -1;
        while (true) {
            position++;
            strings[index++] = decodeString(17, prepareChars(packed.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        decodedStrings = strings;
    }

    private static char[] prepareChars(String input) {
        char[] inputChars = input.toCharArray();
        if (inputChars.length < 2) {
            inputChars[0] ^= 'j';
        }
        return inputChars;
    }

    private static String decodeString(int magicNumber, char[] inputChars) {
        int i = 0;
        int chars = inputChars.length;

        while (chars > i) {
            char inputChar = inputChars[i];
            byte j = (byte)(i % 7);
            switch (j) {
                case 0:
                    j = '{';
                    break;
                case 1:
                    j = 'S';
                    break;
                case 2:
                    j = 22;
                    break;
                case 3:
                    j = 'H';
                    break;
                case 4:
                    j = ']';
                    break;
                case 5:
                    j = 'L';
                    break;
                default:
                    j = 'j';
            }
            inputChars[i] = (char)(inputChar ^ magicNumber ^ j);
            i++;
        }
        return new String(inputChars).intern();
    }
}
