package net.jalrobex.ae.impl.effects.effects.effects.external.mcmmo;

import java.util.Locale;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.impl.utils.hooks.plugins.McMMOHook;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class AddExpMcmmoEffect extends AdvancedEffect {

    private static String[] checkFlags;

    private static final String[] effectNames;

    static {
        String[] names = new String[3];
        int count = 0;
        String encoded = "";
        int length = "".length();
        setCheckFlags(null);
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
        String[] flags = getCheckFlags();
        addArgument(0, String.class);
        addArgument(1, Integer.class);
        if (flags != null) {
            AdvancedEffect.setFlags(new String[5]);
        }
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] arguments) {
        if (!(livingEntity instanceof Player))
            return false;

        // Parsing the arguments
        String skill = arguments[0].toUpperCase(Locale.ROOT);
        int xpToAdd = ASManager.parseInt(arguments[1]);

        ((McMMOHook) HooksHandler.getHook(HookPlugin.MCMMO)).addSkillExperience((Player) livingEntity, skill, xpToAdd);
        return true;
    }

    public static void setCheckFlags(String[] flags) {
        AddExpMcmmoEffect.checkFlags = flags;
    }

    public static String[] getCheckFlags() {
        return checkFlags;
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
