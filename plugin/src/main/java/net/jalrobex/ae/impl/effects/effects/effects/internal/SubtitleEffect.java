package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.text.Text;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class SubtitleEffect extends AdvancedEffect {

    public SubtitleEffect(JavaPlugin plugin) {
        super(plugin, strings[5], strings[4], strings[3]);
        this.addArgument(0, String.class);
    }
    
    private static final String[] strings;

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity player, String[] args) {
        String finalMessage = Text.modify(String.join(":", args));
        Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), strings[0] + player.getName()+strings[1] + finalMessage + strings[2]);
        return true;
    }

    // unpacks the encoded string table from two packed strings
    static {
        String[] values = new String[6];
        int n = 0;
        String s = "?\u0009\u0009XkNg4\u0014]IaHj7@\u0013r\u0013\u0012_|Ur>\u0005GF*Hc*\u0014E\u0007*\u0002p\u001d";
        int n2 = s.length();
        char c2 = '\u0010';
        int key = 38;
        int n3 = -1;
        boolean secondPart = false;
        while (true) {
            n3++;
            values[n++] = SubtitleEffect.decodeString(key, SubtitleEffect.toXorChars(s.substring(n3, n3 + c2)));
            if ((n3 += c2) < n2) {
                c2 = s.charAt(n3);
            } else if (!secondPart) {
                s = "-\u0019\u0009EmDf;vwEaH~@\u000f-)%u\u0004q\n\r9)eMdF\u001b\u0008-\u0019\u0009EmDf;";
                n2 = s.length();
                c2 = '\u000f';
                key = 10;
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
            chars[0] = (char) ((int) chars[0] ^ 32);
        }
        return chars;
    }

    private static String decodeString(int hash, char[] chars) {
        for (int j = 0, charsLength = chars.length; j < charsLength; j++) {
            char aChar = chars[j];
            char c = aChar;
            chars[j] = (char) (c ^ (hash ^ (j % 7 == 0 ? 116 : (j % 7 == 1 ? 70 : (j % 7 == 2 ? 65 : (j % 7 == 3 ? 27 : (j % 7 == 4 ? 46 : (j % 7 == 5 ? 26 : 32))))))));
        }
        return new String(chars).intern();
    }
}
