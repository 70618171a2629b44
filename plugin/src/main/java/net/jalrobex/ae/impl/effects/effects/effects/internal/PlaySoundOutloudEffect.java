package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.PlayAESound;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class PlaySoundOutloudEffect extends AdvancedEffect {

    private static final String[] effectStrings;

    // Decodes the packed string table
    static {
        String[] decoded = new String[3];
        int index = 0;
        String data = "n\u001eN\u001f\u0010\rT\u0005?J\u0019\u007f\u0012H\u001f8<\u001dy~W\u00047!n\u0006|\u0012\u001b75z\u001c\u0011N\u001e50|\u000c\u0017U\u00074!g\u0018\u001b\u0017\u0015Z0br$\u000e\u001aGc$n9[\u0011U&0x$\u0015\u0011";
        int dataLength = "n\u001eN\u001f\u0010\rT\u0005?J\u0019\u007f\u0012H\u001f8<\u001dy~W\u00047!n\u0006|\u0012\u001b75z\u001c\u0011N\u001e50|\u000c\u0017U\u00074!g\u0018\u001b\u0017\u0015Z0br$\u000e\u001aGc$n9[\u0011U&0x$\u0015\u0011"
                .length();
        char chunkLength = '\u001b';
        int position = -1;
        while (true) {
            position++;
            decoded[index++] = decodeString(114, prepareChars(data.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(position);
        }
        effectStrings = decoded;
    }

    public PlaySoundOutloudEffect(JavaPlugin plugin) {
        super(plugin, effectStrings[1],effectStrings[2], effectStrings[0]);
        addArgument(0, Sound.class);
        addArgument(1, Float.class);
        addArgument(2, Float.class);
    }
    
    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        return executeEffect(task, entity.getLocation(), args);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location location, String[] args) {
        PlayAESound.playSound(args[0], location,
                args.length >= 2 ? Float.parseFloat(args[1]) : 1,
                args.length >= 3 ? Float.parseFloat(args[2]) : 10
        );

        return true;
    }

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x73;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int position = 0; position < chars.length; position++) {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 57;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 6;
                    break;
                case 3:
                    mask = 81;
                    break;
                case 4:
                    mask = 49;
                    break;
                case 5:
                    mask = 48;
                    break;
                default:
                    mask = 115;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
