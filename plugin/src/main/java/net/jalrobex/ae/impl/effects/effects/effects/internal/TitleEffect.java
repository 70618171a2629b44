package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.text.Text;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class TitleEffect extends AdvancedEffect {

    public TitleEffect(JavaPlugin plugin) {
        super(plugin, strings[4], strings[0], strings[3]);
        this.addArgument(0, String.class); // title
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity player, String[] args) {
        String finalMessage = Text.modify(String.join(":", args));
        Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), strings[2] + player.getName() + strings[1] + finalMessage + strings[5]);
        return true;
    }
    
    private static final String[] strings;

    // unpacks the encoded string table from two packed strings
    static {
        String[] values = new String[6];
        int n = 0;
        String s = ";\u0006mX=\u001d*\u001c\nwPx\u0010H\u0017jHq\u0019*\u0013AwYe\u0008(RA\u0010\u0005\nmY~\u000ek\u000e\u00179Ht\u0008f\rC\u000c<*WpXF6<&[h#";
        int n2 = s.length();
        char c2 = '\u000c';
        int key = 39;
        int n3 = -1;
        boolean secondPart = false;
        while (true) {
            n3++;
            values[n++] = TitleEffect.decodeString(key, TitleEffect.toXorChars(s.substring(n3, n3 + c2)));
            if ((n3 += c2) < n2) {
                c2 = s.charAt(n3);
            } else if (!secondPart) {
                s = "[M0\u0017?\u0002-y";
                n2 = s.length();
                c2 = '\u0005';
                key = 64;
                n3 = -1;
                secondPart = true;
            } else {
                break;
            }
        }
        strings = values;
    }

    private static char[] toXorChars(String a) {
        char[] chars = a.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) ((int) chars[0] ^ 45);
        }
        return chars;
    }

    private static String decodeString(int hash, char[] chars) {
        for (int j = 0, charsLength = chars.length; j < charsLength; j++) {
            char aChar = chars[j];
            char c = aChar;
            chars[j] = (char) (c ^ (hash ^ (j % 7 == 0 ? 79 : (j % 7 == 1 ? 68 : (j % 7 == 2 ? 36 : (j % 7 == 3 ? 27 : (j % 7 == 4 ? 58 : (j % 7 == 5 ? 91 : 45))))))));
        }
        return new String(chars).intern();
    }
}
