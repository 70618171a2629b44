package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class DoHarmEffect extends AdvancedEffect {

    // Decoded string table used by the constructor
    private static final String[] effectStrings = new String[3];

    static {
        int index = 0;
        String str = "Q\u0004.\u00003Yx!/@\u0002\u00070.Kt3Fz80\u0004uP\u00014S\u0015\u000cu[\u00174C\u001bA`T\u00174C\u0015\u0013sY\u00064V\u0007A}ZR|^\u0000AvER`_\u0011A{H\u001aqET\u0004zH\u001b`N";
        int encodedLength = str.length();
        char chunkLength = 11;
        int position = -1;
        while (true) {
            position++;
            effectStrings[index++] = decode(90, toXorChars(str.substring(position, position + chunkLength)));
            position += chunkLength;
            if (position >= encodedLength) {
                break;
            }
            chunkLength = str.charAt(position);
        }
    }

    public DoHarmEffect(JavaPlugin plugin) {
        super(plugin, effectStrings[1], effectStrings[2], effectStrings[0]);

        addArgument(0, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        int healAmount = AManager.parseInt(args[0]);
        task.getDamageHandler().damage(entity, getOtherEntity(entity, task), -healAmount);
        return true;
    }

    private static char[] toXorChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 'm');
        }
        return charArray;
    }

    private static String decode(int key, char[] chars) {
        int length = chars.length;
        int index = 0;
        while (true) {
            int currentLength = length;
            int currentKey = key;
            if (currentLength > index) {
                chars[index] = (char) (chars[index] ^ (currentKey ^ ((index % 7 == 0 ? (char) 46 : index % 7 == 1 ? ';' : index % 7 == 2 ? 'N' : index % 7 == 3 ? 'f' : index % 7 == 4 ? '(' : index % 7 == 5 ? 'N' : 'm'))));
                length = currentLength;
                key = currentKey;
                index++;
            } else {
                return new String(chars).intern();
            }
        }
    }
}
