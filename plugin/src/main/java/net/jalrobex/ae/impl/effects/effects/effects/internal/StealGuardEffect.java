package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class StealGuardEffect extends AdvancedEffect {
    private final Map<UUID, UUID> guards = new HashMap<>();

    public StealGuardEffect(JavaPlugin plugin) {
        super(plugin,
                decodedStrings[2],
                decodedStrings[0],
                decodedStrings[1]);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity ent, String[] args) {
        GuardEffect.getGuardEffect().steal(getOtherEntity(ent, executionTask).getUniqueId(), ent.getUniqueId());

        return true;
    }

    public Map<UUID, UUID> getGuards() {
        return guards;
    }

    private static final String[] decodedStrings;

    // Decodes the packed string table; each chunk after the first is prefixed by its length
    static {
        String[] strings = new String[3];
        int index = 0;
        String packed = "]km9\nHYlx&(BB\u000fldc1S\u0007H|kt8\u000bZ^C\u001dfxh\\KT\u0018\u000bZ^C\u001dfxh\\KT\u0018";
        int length = packed.length();
        int chunkLength = '\u0019';
        int position = -1;
        while (true) {
            position++;
            strings[index++] = decodeString(107, prepareChars(packed.substring(position, position + chunkLength)));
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
            inputChars[0] ^= 'D';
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
                    j = 'b';
                    break;
                case 1:
                    j = 'a';
                    break;
                case 2:
                    j = 'm';
                    break;
                case 3:
                    j = '7';
                    break;
                case 4:
                    j = 'A';
                    break;
                case 5:
                    j = 'L';
                    break;
                default:
                    j = 'D';
            }
            inputChars[i] = (char) (inputChar ^ magicNumber ^ j);
            i++;
        }
        return new String(inputChars).intern();
    }
}
