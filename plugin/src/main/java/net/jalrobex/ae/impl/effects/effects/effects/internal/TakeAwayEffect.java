package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class TakeAwayEffect extends AdvancedEffect {

    public TakeAwayEffect(JavaPlugin plugin) {
        super(plugin, strings[2], strings[0], strings[1]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] arguments) {
        Material item = AManager.getItemFromBlock(AManager.matchMaterial(arguments[0], 1, 0).getType());
        int amount = 1;
        if (arguments.length >= 2) amount = AManager.parseInt(arguments[1]);
        if (amount <= 0) return true;
        if (!(entity instanceof Player)) return true;
        Player player = ((Player) entity);
        AManager.removeItems(player.getInventory(), item, amount);
        player.updateInventory();
        return true;
    }
    
    private static final String[] strings;

    // unpacks the encoded string table
    static {
        String[] values = new String[3];
        int n = 0;
        String s = "\u0001_4r\u000fQ\u0019![2d\\\u0017\u0002:S\u007f~\u0012\u0007\u0015;J0e\u0005\u001d\u0001\u007f\u0014R#0'\u0014ge+10$\u0010l\u0016V0OJi\u007f\u0012X)?$k\u0009\u0001\u007f\u0014R#0'\u0014g";
        int n2 = s.length();
        char c2 = '\u001a';
        int n3 = -1;
        while (true) {
            n3++;
            values[n++] = TakeAwayEffect.decodeString(61, TakeAwayEffect.toXorChars(s.substring(n3, n3 + c2)));
            if ((n3 += c2) >= n2) {
                break;
            }
            c2 = s.charAt(n3);
        }
        strings = values;
    }

    private static char[] toXorChars(String a) {
        char[] chars = a.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) ((int) chars[0] ^ 77);
        }
        return chars;
    }

    private static String decodeString(int hash, char[] chars) {
        for (int j = 0, charsLength = chars.length; j < charsLength; j++) {
            char aChar = chars[j];
            char c = aChar;
            chars[j] = (char) (c ^ (hash ^ (j % 7 == 0 ? 104 : (j % 7 == 1 ? 3 : (j % 7 == 2 ? 98 : (j % 7 == 3 ? 42 : (j % 7 == 4 ? 65 : (j % 7 == 5 ? 76 : 77))))))));
        }
        return new String(chars).intern();
    }
}
