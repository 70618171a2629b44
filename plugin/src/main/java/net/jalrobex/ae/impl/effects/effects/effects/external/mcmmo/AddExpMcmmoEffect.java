package net.jalrobex.ae.impl.effects.effects.effects.external.mcmmo;

import java.util.Locale;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.impl.utils.hooks.plugins.McMMOHook;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class AddExpMcmmoEffect extends AdvancedEffect {

    private static final String[] effectNames;

    static {
        String[] names = new String[3];
        int count = 0;
        String encoded = "8\u0000LZ=nPQ)H\\RdTR082P\u001f\\\u0001\u0012F\u0003FTP*V\u0003\u0016U|o\u000c\u0013\u0008\r@9i\nV\u0007NVrt\u0009\u001a\r\\!29+}IB(5+#j";
        int length = "8\u0000LZ=nPQ)H\\RdTR082P\u001f\\\u0001\u0012F\u0003FTP*V\u0003\u0016U|o\u000c\u0013\u0008\r@9i\nV\u0007NVrt\u0009\u001a\r\\!29+}IB(5+#j".length();
        char partLength = '\u0013';
        int offset = -1;
        // Decoding the packed effect names, each part prefixed by its length
        while (true) {
            offset++;
            String name = decrypt(93, toChars(encoded.substring(offset, offset + partLength)));
            names[count++] = name;
            if ((offset += partLength) >= length) {
                break;
            }
            partLength = encoded.charAt(offset);
        }
        effectNames = names;
    }

    public AddExpMcmmoEffect(JavaPlugin plugin) {
        super(plugin, effectNames[2], effectNames[1], effectNames[0]);

        // Adding arguments
        addArgument(0, String.class);
        addArgument(1, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] arguments) {
        if (!(livingEntity instanceof Player))
            return false;

        // Parsing the arguments
        String skill = arguments[0].toUpperCase(Locale.ROOT);
        int xpToAdd = AManager.parseInt(arguments[1]);

        ((McMMOHook) HooksHandler.getHook(HookPlugin.MCMMO)).addSkillExperience((Player) livingEntity, skill, xpToAdd);
        return true;
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x44;
        }
        return chars;
    }

    private static String decrypt(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 64;
                    break;
                case 1:
                    mask = 56;
                    break;
                case 2:
                    mask = 43;
                    break;
                case 3:
                    mask = 59;
                    break;
                case 4:
                    mask = 51;
                    break;
                case 5:
                    mask = 120;
                    break;
                default:
                    mask = 68;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
