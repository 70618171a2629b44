package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class DoubleDamageEffect extends AdvancedEffect {

    // Decoded string table used by the constructor
    private static final String[] effectStrings;

    static {
        String[] strArr = new String[3];
        int index = 0;
        String str = "g)*\u001dIb5G'2\u001eBb\rg\u0009\n=iBJg\u0007\u0012>bB\u0002\u0006#";
        int encodedLength = str.length();
        int chunkLength = '\r';
        int position = -1;
        while (true) {
            position++;
            strArr[index++] = decode(39, toXorChars(str.substring(position, position + chunkLength)));
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = str.charAt(position);
            } else {
                break;
            }
        }
        effectStrings = strArr;
    }

    public DoubleDamageEffect(JavaPlugin plugin) {
        super(plugin, effectStrings[1], effectStrings[0], effectStrings[2]);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] strings) {
        EntityDamageEvent event =
                (EntityDamageEvent) executionTask.getBuilder().getEvent();

        executionTask.getDamageHandler().damage(event, event.getFinalDamage(), false);
        return true;
    }

    private static char[] toXorChars(String str) {
        char[] cArr = str.toCharArray();
        if (cArr.length < 2) {
            cArr[0] = (char) (cArr[0] ^ '2');
        }
        return cArr;
    }

    private static String decode(int key, char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        int keyCopy = key;
        int index = 0;
        while (true) {
            int currentLength = length;
            char[] currentBuffer = buffer;
            int currentKey = keyCopy;
            if (currentLength > index) {
                buffer = currentBuffer;
                keyCopy = currentKey;
                length = currentLength;
                buffer[index] = (char) (buffer[index] ^ (keyCopy ^ ((index % 7 == 0 ? (char) 4 : index % 7 == 1 ? 'a' : index % 7 == 2 ? 'x' : index % 7 == 3 ? 'X' : index % 7 == 4 ? (char) 2 : index % 7 == 5 ? ' ' : '2'))));
                index++;
            } else {
                return new String(currentBuffer).intern();
            }
        }
    }
}
