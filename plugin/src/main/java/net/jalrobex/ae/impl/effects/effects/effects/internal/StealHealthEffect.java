package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class StealHealthEffect extends AdvancedEffect {
    public StealHealthEffect(JavaPlugin plugin) {
        super(plugin,
                decodedStrings[0],
                decodedStrings[2],
                decodedStrings[1]);

        addArgument(0, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity ent, String[] args) {
        LivingEntity target = getOtherEntity(ent, executionTask);
        double damage = Double.parseDouble(args[0]);

        executionTask.getDamageHandler().damage(target, ent, damage);
        executionTask.getDamageHandler().heal(ent, damage);

        return true;
    }

    private static final String[] decodedStrings;

    // Decodes the packed string table; each chunk after the first is prefixed by its length
    static {
        String[] strings = new String[3];
        int index = 0;
        String packed = "$\u0004\u001dsX\u0007\n2\u0011\u0014f\\\u0015$\u0004\u001dsX\u0007\n2\u0011\u0014f\\b~6\u001d\u0017gZ\u000c|,315Ss=b\u00038=\u0012{,*\u0012\"xWz,+\u0003)xSz<b\u001f59^4:;W$0W4+#\u001a5";
        int length = packed.length();
        int chunkLength = '\u000c';
        int position = -1;
        while (true) {
            position++;
            strings[index++] = decodeString(11, prepareChars(packed.substring(position, position + chunkLength)));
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
            inputChars[0] ^= 'I';
        }
        return inputChars;
    }

    private static String decodeString(int magicNumber, char[] inputChars) {
        int i = 0;
        int chars = inputChars.length;

        while (chars > i) {
            char inputChar = inputChars[i];
            int j = i % 7;
            switch (j) {
                case 0:
                    j = '|';
                    break;
                case 1:
                    j = '[';
                    break;
                case 2:
                    j = 'S';
                    break;
                case 3:
                    j = '9';
                    break;
                case 4:
                    j = 31;
                    break;
                case 5:
                    j = 'S';
                    break;
                default:
                    j = 'I';
            }
            inputChars[i] = (char) (inputChar ^ magicNumber ^ j);
            i++;
        }
        return new String(inputChars).intern();
    }
}
