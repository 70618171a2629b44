package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.utils.Combo;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class ResetComboEffect extends AdvancedEffect {

    private static final String[] resetComboNames;

    static {
        // Each part is prefixed by its length, except the first one
        String[] names = new String[3];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char partLength = '\u0002';
        int position = -1;
        while (true) {
            position++;
            String name = decode(18, prepareChars(encoded.substring(position, position + partLength)));
            names[index++] = name;
            if ((position += partLength) >= length) {
                break;
            }
            partLength = encoded.charAt(position);
        }
        resetComboNames = names;
    }

    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x26;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 123;
                    break;
                case 2:
                    mask = 4;
                    break;
                case 3:
                    mask = 121;
                    break;
                case 4:
                    mask = 89;
                    break;
                case 5:
                    mask = 121;
                    break;
                default:
                    mask = 38;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    public ResetComboEffect(JavaPlugin plugin) {
        super(plugin, resetComboNames[1], resetComboNames[2], resetComboNames[0]);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] args) {
        Combo.endCombos(livingEntity.getUniqueId());
        return true;
    }
}
