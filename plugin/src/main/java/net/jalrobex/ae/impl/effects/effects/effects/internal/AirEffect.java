package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class AirEffect extends AdvancedEffect {

    private static final String[] labels;

    public AirEffect(JavaPlugin javaPlugin) {
        super(javaPlugin, labels[0],labels[1], labels[2] );
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity cast, String[] args) {
        int air = args.length > 0 ? AManager.parseInt(args[0]) : cast.getMaximumAir();
        cast.setRemainingAir(Math.min(cast.getMaximumAir(), air + cast.getRemainingAir()));
        return true;
    }
    
    // Decodes the effect's label strings; each chunk's length is stored in the char before it.
    static {
        final String[] decoded = new String[3];
        int index = 0;
        final String encoded = "g0t(`\u0010J\u007f^\u0017\u0005VYR{H\u0017\u0002C\u0014GzC^\u001eAYGz_\u0017\u001f@YR{H\u0017\u0004G\u000bAvY\u000b\u0003\u001c\u001c/lz?s7r-";
        int length = encoded.length();
        char chunk = '\u0003';
        int pos = -1;
        while (true) {
            ++pos;
            decoded[index++] = decode(57, toXorChars(encoded.substring(pos, pos + chunk)));
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = encoded.charAt(pos);
        }
        labels = decoded;
    }


    private static char[] toXorChars(String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 'I';
        }
        return charArray;
    }

    private static String decode(final int key, final char[] array) {
        for (int i = 0; i < array.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 31;
                    break;
                case 1:
                    mask = 64;
                    break;
                case 2:
                    mask = 31;
                    break;
                case 3:
                    mask = 42;
                    break;
                case 4:
                    mask = 20;
                    break;
                case 5:
                    mask = 14;
                    break;
                default:
                    mask = 73;
                    break;
            }
            array[i] = (char)(array[i] ^ (key ^ mask));
        }
        return new String(array).intern();
    }
}
