package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.PlayAESound;

import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class PlaySoundEffect extends AdvancedEffect {

    private static final String[] effectStrings;

    // Decodes the packed string table
    static {
        String[] decoded = new String[3];
        int index = 0;
        String data = "#\u007fXl[\u001a\u0009&}]\u001bVV#\u0009W\u0006\u0013=w'\u000f8\u0019\u000f'pQ\u000b>u\u0010<\u007fLxAw\u0015#_xLwi5\u001cFwQ$=)SCuT},4";
        int dataLength = "#\u007fXl[\u001a\u0009&}]\u001bVV#\u0009W\u0006\u0013=w'\u000f8\u0019\u000f'pQ\u000b>u\u0010<\u007fLxAw\u0015#_xLwi5\u001cFwQ$=)SCuT},4"
                .length();
        char chunkLength = '\n';
        int position = -1;
        while (true) {
            position++;
            decoded[index++] = decodeString(60, prepareChars(data.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(position);
        }
        effectStrings = decoded;
    }

    public PlaySoundEffect(JavaPlugin plugin) {
        super(plugin, effectStrings[0], effectStrings[2], effectStrings[1]);
        addArgument(0, Sound.class);
        addArgument(1, Float.class);
        addArgument(2, Float.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        if (!(entity instanceof Player)) return false;
        PlayAESound.playSound(args[0], (Player) entity,
                args.length >= 2 ? Float.parseFloat(args[1]) : 1,
                args.length >= 3 ? Float.parseFloat(args[2]) : 10
        );

        return true;
    }

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7a;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int position = 0; position < chars.length; position++) {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 79;
                    break;
                case 1:
                    mask = 15;
                    break;
                case 2:
                    mask = 37;
                    break;
                case 3:
                    mask = 9;
                    break;
                case 4:
                    mask = 56;
                    break;
                case 5:
                    mask = 117;
                    break;
                default:
                    mask = 122;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
