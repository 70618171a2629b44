package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

public class TeleportEffect extends AdvancedEffect {

    public TeleportEffect(JavaPlugin plugin) {
        super(plugin, strings[0], strings[1], strings[2]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location location, String[] arguments) {
        Location loc = location.clone();
        Location entityLoc = task.getBuilder().getMain().getLocation();
        loc.setYaw(entityLoc.getYaw());
        loc.setPitch(entityLoc.getPitch());
        task.getBuilder().getMain().teleport(loc);
        return true;
    }

    private static final String[] strings;

    // unpacks the encoded string table
    static {
        String[] values = new String[3];
        int n = 0;
        String s = "0$m\"\u0008\u0018\"0\u001f0\u0004M\u0002(8\u0002\u0010AU\u0008x#\u0018\u0001AU\u0006*0\u0015\u0010AM\u0008;6\u0004\r\u000eO\u00080$m\"\u0008\u0018\"0";
        int n2 = s.length();
        char c2 = '\u0008';
        int n3 = -1;
        while (true) {
            n3++;
            values[n++] = TeleportEffect.decodeString(3, TeleportEffect.toXorChars(s.substring(n3, n3 + c2)));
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
            chars[0] = (char) ((int) chars[0] ^ 115);
        }
        return chars;
    }

    private static String decodeString(int hash, char[] chars) {
        for (int j = 0, charsLength = chars.length; j < charsLength; j++) {
            char aChar = chars[j];
            char c = aChar;
            chars[j] = (char) (c ^ (hash ^ (j % 7 == 0 ? 103 : (j % 7 == 1 ? 98 : (j % 7 == 2 ? 34 : (j % 7 == 3 ? 100 : (j % 7 == 4 ? 91 : (j % 7 == 5 ? 84 : 115))))))));
        }
        return new String(chars).intern();
    }
}
