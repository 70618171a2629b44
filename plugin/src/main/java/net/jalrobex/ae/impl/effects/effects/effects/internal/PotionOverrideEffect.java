package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.PotionEffectMatcher;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class PotionOverrideEffect extends AdvancedEffect {

    private static final String[] effectStrings;

    // Decodes the packed string table
    static {
        String[] decoded = new String[3];
        int index = 0;
        String data = "\u0008>7<~\u0010B\u0017'&'c\u0017Y\u001d\u0017\u0017\u0007\u0006\u0007C7y=\u0002C\u0005^*t7\u001fC\u0010W8x;\u0005\u001b}\u0014YIa\u0011I\u0011>-K\u000bbQ\u001d'&9\u000fd!\u000c8 >b`";
        int dataLength = "\u0008>7<~\u0010B\u0017'&'c\u0017Y\u001d\u0017\u0017\u0007\u0006\u0007C7y=\u0002C\u0005^*t7\u001fC\u0010W8x;\u0005\u001b}\u0014YIa\u0011I\u0011>-K\u000bbQ\u001d'&9\u000fd!\u000c8 >b`"
                .length();
        char chunkLength = '\u000f';
        int position = -1;
        while (true) {
            position++;
            decoded[index++] = decodeString(122, prepareChars(data.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(position);
        }
        effectStrings = decoded;
    }

    public PotionOverrideEffect(JavaPlugin plugin) {
        super(plugin, effectStrings[0], effectStrings[1], effectStrings[2]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        PotionEffectType potionEffectType = PotionEffectMatcher.matchPotion(args[0]);
        int strength = AManager.parseInt(args[1]);
        // Check if it's a removed permanent effect

        if (task.getBuilder().isPermanent()) {
            if (task.getBuilder().isRemoved()) {
                entity.removePotionEffect(potionEffectType);
                return true;
            }
            entity.addPotionEffect(new PotionEffect(potionEffectType,
                    ApplyPotionEffect.getPermanentLength(),
                    strength));
            return true;
        } else {
            if (args.length > 2) {
                int length = AManager.parseInt(args[2]);
                entity.addPotionEffect(new PotionEffect(potionEffectType, length, strength));
                return true;
            }
        }


        entity.addPotionEffect(new PotionEffect(potionEffectType,
                ApplyPotionEffect.getPermanentLength(),
                strength));

        return true;
    }

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x67;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int position = 0; position < chars.length; position++) {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 34;
                    break;
                case 1:
                    mask = 11;
                    break;
                case 2:
                    mask = 25;
                    break;
                case 3:
                    mask = 15;
                    break;
                case 4:
                    mask = 75;
                    break;
                case 5:
                    mask = 36;
                    break;
                default:
                    mask = 103;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
