package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.PlayAESound;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class TntEffect extends AdvancedEffect {


    public TntEffect(JavaPlugin plugin) {
        super(plugin, strings[1], strings[2], strings[3]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] arguments) {
        executeEffect(task, entity.getLocation(), arguments);
        return true;
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location location, String[] arguments) {
        double power = arguments.length > 0 ? Double.parseDouble(arguments[0]) : 3;
        double sourceRadius = arguments.length > 1 ? Double.parseDouble(arguments[1]) : 3;
        location.getWorld().getNearbyEntities(location, sourceRadius, sourceRadius, sourceRadius).forEach(en -> {
            if (en.getType().isAlive()) {
            }
        });
        PlayAESound.playSound(MinecraftVersion.getVersionNumber() >= 190 ? strings[5] : strings[0], location);
        AManager.playEffect(strings[4], 0, 3, location);
        return true;
    }
    
    private static final String[] strings;

    // unpacks the encoded string table from two packed strings
    static {
        String[] values = new String[6];
        int n = 0;
        String s = "^\u007fC\u0009\u001b/U\u0003OiG(^_c);\u0018ytI3 2\ruxS3$:\u000f0hHf+0Kqo\u0007g-1KdzUt  \u0014OiG\u007fh;_LbA{nWBZcZ\u0010\u0007U";
        int n2 = s.length();
        char c2 = '\u0007';
        int key = 53;
        int n3 = -1;
        boolean secondPart = false;
        while (true) {
            n3++;
            values[n++] = TntEffect.decodeString(key, TntEffect.toXorChars(s.substring(n3, n3 + c2)));
            if ((n3 += c2) < n2) {
                c2 = s.charAt(n3);
            } else if (!secondPart) {
                s = ">\u001f#i{X94\u0009,maL5\u0016>\u0009'l`R/<\u0002=`fB3$\u0002+uxD4>";
                n2 = s.length();
                c2 = '\u000e';
                key = 85;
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
            chars[0] = (char) ((int) chars[0] ^ 37);
        }
        return chars;
    }

    private static String decodeString(int hash, char[] chars) {
        for (int j = 0, charsLength = chars.length; j < charsLength; j++) {
            char aChar = chars[j];
            char c = aChar;
            chars[j] = (char) (c ^ (hash ^ (j % 7 == 0 ? 46 : (j % 7 == 1 ? 18 : (j % 7 == 2 ? 38 : (j % 7 == 3 ? 112 : (j % 7 == 4 ? 97 : (j % 7 == 5 ? 94 : 37))))))));
        }
        return new String(chars).intern();
    }
}
