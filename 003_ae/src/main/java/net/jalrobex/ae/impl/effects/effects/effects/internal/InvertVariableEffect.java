package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.variables.DynamicVariable;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class InvertVariableEffect extends AdvancedEffect {
    private static final String[] STRINGS;

    static {
        // Two encoded blocks, each split into length-prefixed chunks and decoded with its own key
        String[] decoded = new String[7];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u001c';
        int offset = -1;
        while (true) {
            offset++;
            decoded[index++] = decode(21, toChars(encoded.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        encoded = "";
        length = "".length();
        chunkLength = '\u0005';
        offset = -1;
        while (true) {
            offset++;
            decoded[index++] = decode(24, toChars(encoded.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        STRINGS = decoded;
    }

    public InvertVariableEffect(JavaPlugin plugin) {
        super(plugin, STRINGS[6], STRINGS[3], STRINGS[4]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity target, String[] args) {
        String name = args[0];
        String current = (String) DynamicVariable.getCustomVariables().getOrDefault(name, STRINGS[5]);
        if (!current.equalsIgnoreCase(STRINGS[1]) & !current.equalsIgnoreCase(STRINGS[5])) {
            warn(STRINGS[2] + ASManager.join(args, "") + STRINGS[0]);
        } else {
            DynamicVariable.getCustomVariables().put(name, String.valueOf(!Boolean.parseBoolean(current)));
        }
        return true;
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location target, String[] args) {
        return executeEffect(task, task.getBuilder().getMain(), args);
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x77;
        }
        return chars;
    }

    // XORs every character with the key combined with a repeating seven-value mask
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 46;
                    break;
                case 1:
                    mask = 15;
                    break;
                case 2:
                    mask = 9;
                    break;
                case 3:
                    mask = 56;
                    break;
                case 4:
                    mask = 124;
                    break;
                case 5:
                    mask = 107;
                    break;
                default:
                    mask = 119;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
