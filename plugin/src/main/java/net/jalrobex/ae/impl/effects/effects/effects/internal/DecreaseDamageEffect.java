package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class DecreaseDamageEffect extends AdvancedEffect {
    public DecreaseDamageEffect(JavaPlugin plugin) {
        super(plugin, decodedStrings[1], decodedStrings[0], decodedStrings[2]);
        addArgument(0, Double.class);
    }

    private static final String[] decodedStrings;

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity entity, String[] args) {
        EntityDamageEvent e = (EntityDamageEvent) executionTask.getBuilder().getEvent();
        double damage = e.getDamage();
        double percentage = Double.parseDouble(args[0]);
        double takeOffAmount = damage * (percentage / 100);
        double newDamage = damage - takeOffAmount;

        e.setDamage(newDamage);
        return true;
    }

    /*============================== decrypt methods ==============================*/
    static private char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 123;
        }

        return chars;
    }

    static private String decodeString(int key, char[] chars) {
        for (int length = chars.length, index = 0; length > index; ++index) {
            switch (index % 7) {
                case 0:
                    chars[index] ^= key ^ '%';
                    break;
                case 1:
                    chars[index] ^= key ^ 104;
                    break;
                case 2:
                    chars[index] ^= key ^ 54;
                    break;
                case 3:
                    chars[index] ^= key ^ 19;
                    break;
                case 4:
                    chars[index] ^= key ^ 'Q';
                    break;
                case 5:
                    chars[index] ^= key ^ 45;
                    break;
                default:
                    chars[index] ^= key ^ 123;
                    break;
            }
        }

        return (new String(chars)).intern();
    }

    static {
        int count = 0;
        String[] strings = new String[3];
        String packed = "J&~J\u001fg#k0=\\\u001bk1i&=Z\u0003&1.3xJ\u0019c>z\u000fJ\u0006^j?G\u0003K\u001cYy7G\u0017K\u000f+&'\u0004*C\u0002M\u0006Sl;A\u00150";
        int packedLength = "J&~J\u001fg#k0=\\\u001bk1i&=Z\u0003&1.3xJ\u0019c>z\u000fJ\u0006^j?G\u0003K\u001cYy7G\u0017K\u000f+&'\u0004*C\u0002M\u0006Sl;A\u00150".length();
        int partLength = '\u001d';
        int position = -1;

        String resultString;
        while (true) {
            position++;
            resultString = decodeString('+', toXorChars(packed.substring(position, position + partLength)));
            strings[count++] = resultString;
            if ((position += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(position);
        }
        decodedStrings = strings;
    }
    /*============================== decrypt methods ==============================*/
}
