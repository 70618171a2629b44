package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class RemoveHealthEffect extends AdvancedEffect {
    public RemoveHealthEffect(JavaPlugin plugin) {
        super(plugin, decodedStrings[2], decodedStrings[1], decodedStrings[0]);
        addArgument(0, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity target, String[] args) {
        task.getDamageHandler().damageIgnoringArmor(target, target, getOtherEntity(target, task), AManager.parseInt(args[0]));
        return true;
    }

    private static final String[] decodedStrings;

    // Decodes the packed string table; every chunk after the first is prefixed by its length
    static {
        String[] decoded = new String[3];
        int count = 0;
        String str = "B5\u0006fz\u001932\u001ehd\u001f55Q5M1\u000fG8Y;W \u0014KpU=U;\u000e\u000e>[zZ&\u0011\u0008%N\r5\u0015q\u0015m\u0011#/\u0015}\u0016o\u001c";
        int len = str.length();
        int key = '\u000b';
        int idx = -1;
        while (true) {
            idx++;
            char[] chars = str.substring(idx, idx + key).toCharArray();
            if (chars.length < 2) chars[0] ^= 'N';
            for (int i = 0, n = chars.length; n > i; i++) {
                chars[i] ^= (50 ^ (i % 7 != 0 ? i % 7 == 1 ? 'b' : i % 7 == 2 ? 14 : i % 7 == 3 ? 'h' : i % 7 == 4 ? '\t' : i % 7 == 5 ? 'f' : 'N' : 'U'));
            }
            decoded[count++] = new String(chars).intern();
            if ((idx += key) >= len) break;
            key = str.charAt(idx);
        }
        decodedStrings = decoded;
    }


}
