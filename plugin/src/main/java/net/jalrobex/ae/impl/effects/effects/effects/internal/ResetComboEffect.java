package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.utils.Combo;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class ResetComboEffect extends AdvancedEffect {
    public ResetComboEffect(JavaPlugin javaPlugin) {
        super(javaPlugin, strings[2], strings[1], strings[0]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        Combo.endCombos(entity.getUniqueId());
        return true;
    }
    // decodes the packed string table
    static {
        String[] s = new String[3];
        int retCounter = 0;
        String a = "*.\u0010].|Qr}){#j\u0014eadm$\u000b]\u000e\\qRQJ@\u0006M{";
        int aLen = a.length();
        int stringSize = '\u0002';
        int c = -1;
        while (true) {
            c++;
            String decrypted = a.substring(c, c + stringSize);
            String value = process(127, toChars(decrypted));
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
            chars[0] ^= 0x76;
        }
        return chars;
    }

    private static String process(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 112;
                    break;
                case 1:
                    mask = 52;
                    break;
                case 2:
                    mask = 112;
                    break;
                case 3:
                    mask = 75;
                    break;
                case 4:
                    mask = 121;
                    break;
                case 5:
                    mask = 113;
                    break;
                default:
                    mask = 118;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
