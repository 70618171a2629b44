package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class AddHealthEffect extends AdvancedEffect {

    private static final String[] effectNames;

    static {
        String[] names = new String[3];
        int count = 0;
        String encoded = "H\u0018-p(\n e\u0008!p4\u0000al\u0012=94\u0016\nH8\r\u000f\u0008*\u0000E(\u0001\u000b,\u0019sl\u0001\"\u000e\\2\u001dn";
        int length = "H\u0018-p(\n e\u0008!p4\u0000al\u0012=94\u0016\nH8\r\u000f\u0008*\u0000E(\u0001\u000b,\u0019sl\u0001\"\u000e\\2\u001dn".length();
        char partLength = '\u0014';
        int offset = -1;
        // Decoding the packed effect names, each part prefixed by its length
        while (true) {
            offset++;
            String name = decrypt(42, toChars(encoded.substring(offset, offset + partLength)));
            names[count++] = name;
            if ((offset += partLength) >= length) {
                break;
            }
            partLength = encoded.charAt(offset);
        }
        effectNames = names;
    }

    public AddHealthEffect(JavaPlugin plugin) {
        super(plugin, effectNames[1], effectNames[0], effectNames[2]);

        // Adding arguments
        addArgument(0, Integer.class);

    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] arguments) {
        // Parsing the argument from string to integer
        int amount = AManager.parseInt(arguments[0]);
        executionTask.getDamageHandler().heal(livingEntity, amount);
        return true;
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6b;
        }
        return chars;
    }

    private static String decrypt(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 35;
                    break;
                case 1:
                    mask = 86;
                    break;
                case 2:
                    mask = 99;
                    break;
                case 3:
                    mask = 122;
                    break;
                case 4:
                    mask = 106;
                    break;
                case 5:
                    mask = 69;
                    break;
                default:
                    mask = 107;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
