package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.actions.handlers.DamageHandler;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class RemoveHealthDamageEffect extends AdvancedEffect {
    public RemoveHealthDamageEffect(JavaPlugin plugin) {
        super(plugin, decodedStrings[2], decodedStrings[1], decodedStrings[0]);
        addArgument(0, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity target, String[] args) {
        DamageHandler damage = task.getDamageHandler();
        damage.damage(target, getOtherEntity(target, task), 0.01);
        damage.damageIgnoringArmor(target, target, getOtherEntity(target, task), AManager.parseInt(args[0]));
        return true;
    }

    private static final String[] decodedStrings;

    // Decodes the packed string table; every chunk after the first is prefixed by its length
    static {
        String[] decoded = new String[3];
        int count = 0;
        String str = "D\u0017omT5S4<\u0001o)3\u00178>c\u001doA\u001a00y\u000ctA\u001b2?z\nu\u000f\u0015u0g\u0015s\u0014\u0000yqt\u000b<\u0000R=$g\u000c\u001437\u0018\u001eC=C)7\u0014\u001dA0C%3\u0018\u0010R=";
        int len = str.length();
        int key = '\u000b';
        int idx = -1;
        while (true) {
            idx++;
            char[] chars = str.substring(idx, idx + key).toCharArray();
            if (chars.length < 2) chars[0] ^= '#';
            for (int i = 0, n = chars.length; n > i; i++) {
                chars[i] ^= (63 ^ (i % 7 != 0 ? i % 7 == 1 ? 'M' : i % 7 == 2 ? 'j' : i % 7 == 3 ? 'n' : i % 7 == 4 ? '*' : i % 7 == 5 ? 'G' : '#' : '^'));
            }
            decoded[count++] = new String(chars).intern();
            if ((idx += key) >= len) break;
            key = str.charAt(idx);
        }
        decodedStrings = decoded;
    }
}
