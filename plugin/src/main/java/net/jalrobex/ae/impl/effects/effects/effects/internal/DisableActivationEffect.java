package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.Locale;

import net.jalrobex.ae.impl.effects.effects.actions.ActionExecution;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class DisableActivationEffect extends AdvancedEffect {

    // Decoded string table used by the constructor
    private static final String[] effectStrings = new String[3];

    static {
        String str = "I\u001cp\u0001B\u0014 $8\u0004i9`_80\u0007x9,?\r%Mtz\u0002\u0002Y+_n6\n\u0018\u0000j[u5\u000eL\u0018)In,\u0002\u0018\u0010$Z'<\u000c\u001eY+\u001dp2\n\u0000\u001c\u0012(0\u0019|E\u0016&38\u0009iN\u000c\"80\u0005s";
        int index = 0;
        int encodedLength = str.length();
        int chunkLength = 19;
        int position = -1;
        while (true) {
            position++;
            effectStrings[index++] = decode(91, toXorChars(str.substring(position, position + chunkLength)));
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = str.charAt(position);
            } else {
                break;
            }
        }
    }

    public DisableActivationEffect(JavaPlugin javaPlugin) {
        super(javaPlugin, effectStrings[2], effectStrings[1], effectStrings[0]);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity entity, String[] strings) {
        String ability_name = strings[0].toLowerCase(Locale.ROOT);
        int ticks = AManager.parseInt(strings[1]);
        ActionExecution.addDisabledAbility(entity.getUniqueId(), ability_name, ticks);
        return true;
    }

    private static char[] toXorChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ '8');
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
                chars[index] = (char) (chars[index] ^ (currentKey ^ ((index % 7 == 0 ? (char) 55 : index % 7 == 1 ? '\"' : index % 7 == 2 ? (char) 17 : index % 7 == 3 ? 'f' : index % 7 == 4 ? '\\' : index % 7 == 5 ? (char) 1 : '8'))));
                length = currentLength;
                key = currentKey;
                index++;
            } else {
                return new String(chars).intern();
            }
        }
    }
}
