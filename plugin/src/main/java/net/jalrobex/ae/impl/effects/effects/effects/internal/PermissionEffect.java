package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class PermissionEffect extends AdvancedEffect {

    public PermissionEffect(JavaPlugin plugin) {
        super(plugin,
                lookupStrings[1], lookupStrings[0], lookupStrings[2]
        );
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] values) {
        return true;
    }

    private static final String[] lookupStrings;
    // Decodes the packed table: each chunk is preceded by its length character.
    static {
        String[] strings = new String[3];
        int index = 0;
        String encoded = " A6E\u001as[\u0002Z-I\u001a B\u0008F`T\u0006s[\u000bI9E\u001b\n7m\u0012m \u0000x.g\u000e\u0009BMz\u001c9\u0016y*\u0016";
        int length = " A6E\u001as[\u0002Z-I\u001a B\u0008F`T\u0006s[\u000bI9E\u001b\n7m\u0012m \u0000x.g\u000e\u0009BMz\u001c9\u0016y*\u0016"
                .length();
        char chunkLength = '\u001a';
        int position = -1;
        while (true) {
            position++;
            String decoded = decodeString(67, prepareChars(encoded.substring(position, position + chunkLength)));
            strings[index++] = decoded;
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        lookupStrings = strings;
    }

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x68;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        int length = chars.length;
        int index = 0;
        while (index < length) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 36;
                    break;
                case 1:
                    mask = 107;
                    break;
                case 2:
                    mask = 3;
                    break;
                case 3:
                    mask = 99;
                    break;
                case 4:
                    mask = 42;
                    break;
                case 5:
                    mask = 16;
                    break;
                default:
                    mask = 104;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        }
        return new String(chars).intern();
    }
}
