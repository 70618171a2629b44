package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.economy.AdvancedEconomy;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class RemoveMoneyEffect extends AdvancedEffect {
    public RemoveMoneyEffect(JavaPlugin plugin) {
        super(plugin, decodedStrings[3], decodedStrings[2], decodedStrings[1]);
        addArgument(0, Double.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity target, String[] args) {
        if (!(target instanceof Player)) return false;
        if (args.length < 1) return false;
        
        Player p = (Player) target;
        AdvancedEconomy econ = EffectsHandler.getEconomyHandler().getEcon(decodedStrings[0]);
        if (econ == null) return false;
        econ.chargeUser(p, Double.parseDouble(args[0]));
        return true;
    }


    private static final String[] decodedStrings;

    // Decodes two packed string blocks, each with its own key; every chunk after
    // the first of a block is prefixed by its length
    static {
        String[] decoded = new String[4];
        int count = 0;
        String str = "\u0002W^8g\u000bqs1Hrf9\u0001X_J";
        int len = str.length();
        int key = '\u0005';
        int idx = -1;
        int xorKey = 33;
        while (true) {
            idx++;
            char[] chars = str.substring(idx, idx+key).toCharArray();
            if (chars.length < 2) chars[0] ^= 'W';
            for (int i = 0, n = chars.length; n > i; i++) {
                chars[i] ^= (xorKey ^ (i%7!=0 ? i%7==1 ? '7' : i%7==2 ? '*' : i%7==3 ? 'U' : i%7==4 ? '\u0012' : i%7==5 ? '\n' : 'W' : 'u'));
            }
            decoded[count++] = new String(chars).intern();
            if ((idx += key) < len) {
                key = str.charAt(idx);
                continue;
            }
            if (xorKey == 3) break;
            str = "\"UB3b)9\u0019ZL/1o&\u0019Y\u0009&}h-\u0013F\u000e%1k5\u001aUG5t\u000c$qd\u0019GL\u000b;{g\u0013H";
            len = str.length();
            key = '\u0021';
            idx = -1;
            xorKey = 3;
        }
        decodedStrings = decoded;
    }

}
