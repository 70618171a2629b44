package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class PlayerCommandEffect extends AdvancedEffect {

    private static final String[] effectStrings;

    // Decodes the packed string table
    static {
        String[] decoded = new String[3];
        int index = 0;
        String data = "\u0006gGW(@\u000e'gUW)@\u000c>h\u000cS{\u0003\u0011&kM\\?\u000cnc\u0016\u000e\u0018/3\u0006Gbve\u000e\u001bJmk\u001e2!\u0008Ia\u007f\u001a.:";
        int dataLength = "\u0006gGW(@\u000e'gUW)@\u000c>h\u000cS{\u0003\u0011&kM\\?\u000cnc\u0016\u000e\u0018/3\u0006Gbve\u000e\u001bJmk\u001e2!\u0008Ia\u007f\u001a.:"
                .length();
        char chunkLength = '\u001a';
        int position = -1;
        while (true) {
            position++;
            decoded[index++] = decodeString(63, prepareChars(data.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(position);
        }
        effectStrings = decoded;
    }

    public PlayerCommandEffect(JavaPlugin plugin) {
        super(plugin, effectStrings[2], effectStrings[0], effectStrings[1]);
        addArgument(0, String.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        Bukkit.dispatchCommand(entity, String.join(":", args));
        return true;
    }

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x41;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int position = 0; position < chars.length; position++) {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 116;
                    break;
                case 1:
                    mask = 57;
                    break;
                case 2:
                    mask = 19;
                    break;
                case 3:
                    mask = 13;
                    break;
                case 4:
                    mask = 100;
                    break;
                case 5:
                    mask = 95;
                    break;
                default:
                    mask = 65;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
