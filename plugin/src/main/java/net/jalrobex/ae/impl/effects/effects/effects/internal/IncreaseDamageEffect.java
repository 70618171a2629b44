package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class IncreaseDamageEffect extends AdvancedEffect {

    private static final String[] strings;

    static {
        // Encoded parts are length-prefixed: each part's length is the char that follows it
        String t = "\u0003k9(~\u001b'\u000fz>;v\u001b3\u000f\u001d\u0003K\u0019\u0008^;\u0007/VZ\u001eZ7\u0015-@Z\u0018Bz\u0015jU\u001f\u0008X?\u001a>\u0019\u0003k9(~\u001b'\u000fz>;v\u001b3\u000f\u001fF*~\u00087\u000fk.D";
        int index = -1;
        String[] strs = new String[3];
        int i = 0;
        int partLength = '\u000f';
        for (; ; ) {
            index++;
            strs[i++] = decode(0x19, unmask(t.substring(index, index + partLength)));
            if ((index += partLength) >= t.length()) {
                break;
            }
            partLength = t.charAt(index);
        }
        strings = strs;
    }

    public IncreaseDamageEffect(JavaPlugin plugin) {
        super(plugin, strings[0], strings[1], strings[2]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity holder, String[] args) {
        EntityDamageEvent event = (EntityDamageEvent) task.getBuilder().getEvent();

        double orig = event.getDamage();
        double diff = Double.parseDouble(args[0]) / 100;
        double newDamage = orig + orig * diff;

        event.setDamage(newDamage);
        return true;
    }

    private static char[] unmask(String part) {
        char[] charArray = part.toCharArray();
        int length = charArray.length;
        if (length < 2) charArray[0] = (char) (charArray[0] ^ 109);
        return charArray;
    }

    private static String decode(int keySeed, char[] message) {
        char[] charArray = message;
        int length = charArray.length;
        int index = 0;
        while (length > index) {
            int wrongcharnum = keySeed;
            char[] wrongchar = charArray;
            int num = index;
            char charAtnum = wrongchar[num];
            int xor;
            switch (index % 7) {
                case 0:
                    xor = 83;
                    break;
                case 1:
                    xor = 60;
                    break;
                case 2:
                    xor = 99;
                    break;
                case 3:
                    xor = 99;
                    break;
                case 4:
                    xor = 34;
                    break;
                case 5:
                    xor = 67;
                    break;
                default:
                    xor = 109;
                    break;
            }
            charAtnum ^= wrongcharnum ^ xor;
            wrongchar[num] = (char) charAtnum;
            index++;
            charArray = wrongchar;
        }
        return new String(charArray).intern();
    }

}
