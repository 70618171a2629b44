package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class BurnEffect
        extends AdvancedEffect {
    private static final String[] STRINGS;

    public BurnEffect(JavaPlugin plugin) {
        super(plugin, STRINGS[2], STRINGS[0], STRINGS[1]);
        this.addArgument(0, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        entity.setFireTicks(AManager.parseInt(args[0]) * 20);
        return true;
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5f;
        }
        return chars;
    }

    private static String decrypt(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 60;
                    break;
                case 1:
                    mask = 4;
                    break;
                case 2:
                    mask = 108;
                    break;
                case 3:
                    mask = 123;
                    break;
                case 4:
                    mask = 81;
                    break;
                case 5:
                    mask = 18;
                    break;
                default:
                    mask = 95;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "^H)9\u000e\\\u00077[&\"\u001d\\\u00007J)$\u0013M\r\u000c2J}l)|7Xa\u0003\u0003D\u0004Uz\u0015\u001e";
        int encodedLength = "^H)9\u000e\\\u00077[&\"\u001d\\\u00007J)$\u0013M\r\u000c2J}l)|7Xa\u0003\u0003D\u0004Uz\u0015\u001e".length();
        char partLength = '\u0015';
        int index = -1;
        while (true) {
            index++;
            String value = decrypt(43, toChars(encoded.substring(index, index + partLength)));
            decoded[count++] = value;
            if ((index += partLength) >= encodedLength) {
                break;
            }
            partLength = encoded.charAt(index);
        }
        STRINGS = decoded;
    }
}
