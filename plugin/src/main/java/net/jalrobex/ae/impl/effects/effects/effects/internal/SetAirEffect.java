package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class SetAirEffect extends AdvancedEffect {
    public SetAirEffect(JavaPlugin javaPlugin) {
        super(javaPlugin, strings[0], strings[1], strings[2]);
    }

    @Override
    public boolean executeEffect(ExecutionTask objects, LivingEntity entity, String[] settings) {
        entity.setRemainingAir(Math.min(entity.getMaximumAir(), AManager.parseInt(settings[0])));
        return true;
    }
    // decodes the packed string table
    static {
        String[] s = new String[3];
        int retCounter = 0;
        String a = "ht;@pvg#hT\u001b?EWP\u001bC\nrPV[R_\u0008?PVG\u001b^\u0009?EWP\u001bT\u0001kXKL\u0010ht;@pvg\u0001\r.R~j{o\u000f";
        int aLen = a.length();
        int stringSize = '\u0007';
        int c = -1;
        while (true) {
            c++;
            String decrypted = a.substring(c, c + stringSize);
            String value = process(85, toChars(decrypted));
            s[retCounter++] = value;
            if ((c += stringSize) >= aLen) {
                break;
            }
            stringSize = a.charAt(c);
        }
        strings = s;
    }
    private static final String[] strings;

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x60;
        }
        return chars;
    }

    private static String process(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 110;
                    break;
                case 1:
                    mask = 100;
                    break;
                case 2:
                    mask = 58;
                    break;
                case 3:
                    mask = 74;
                    break;
                case 4:
                    mask = 100;
                    break;
                case 5:
                    mask = 106;
                    break;
                default:
                    mask = 96;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
