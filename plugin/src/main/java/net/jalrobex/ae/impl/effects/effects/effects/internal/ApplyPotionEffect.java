package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.ActionExecutionBuilder;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.PotionEffectMatcher;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * POTION: gives the target a potion effect, for the given ticks, or for as long as the item is held or worn when
 * the ability is permanent (HELD, EFFECT_STATIC); the permanent potion is taken off again with the item.
 */
public class ApplyPotionEffect extends AdvancedEffect {
    private static final String[] strings;

    // Decodes the string table used by this class
    static {
        String[] decoded = new String[3];
        int index = 0;
        String data = "<\u001ey>V@\u0007\u0014\u0015s>CI\u0015\u0018\u0019i\u001bX\u001f'\"v`'45S \u001c\u0013?8,XR\u0018\u0015O)3^Uu\u0011\u0006-5IWia";
        int dataLength = "<\u001ey>V@\u0007\u0014\u0015s>CI\u0015\u0018\u0019i\u001bX\u001f'\"v`'45S \u001c\u0013?8,XR\u0018\u0015O)3^Uu\u0011\u0006-5IWia".length();
        char chunkLength = '\u0011';
        int position = -1;
        while (true) {
            position++;
            String value = decrypt(51, mask(data.substring(position, position + chunkLength)));
            decoded[index++] = value;
            if ((position += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(position);
        }
        strings = decoded;
    }

    public ApplyPotionEffect(JavaPlugin plugin) {
        super(plugin, strings[2], strings[0], strings[1]);
        addArgument(0, PotionEffectType.class);
        addArgument(1, Integer.class);
        addArgument(2, Integer.class);
    }

    /**
     * @return the duration in ticks given to a permanent potion effect
     */
    public static int getPermanentLength() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity e, String[] args) {
        PotionEffectType pt = PotionEffectMatcher.matchPotion(args[0]);
        if (pt == null) return false;
        int amplifier = AManager.parseInt(args[1]);
        ActionExecutionBuilder builder = task.getBuilder();
        if (builder.isRemoved()) {
            PotionEffect current = e.getPotionEffect(pt);
            if (current != null && current.getAmplifier() == amplifier) {
                e.removePotionEffect(pt);
            }
            return true;
        }
        if (builder.isPermanent()) {
            if (!AManager.hasPotionEffect(e, pt, amplifier)) {
                e.addPotionEffect(new PotionEffect(pt, getPermanentLength(), amplifier, false, false));
            }
        } else if (args.length > 2) {
            int duration = AManager.parseInt(args[2]);
            PotionEffect current = e.getPotionEffect(pt);
            if (current == null || current.getAmplifier() < amplifier
                    || current.getAmplifier() == amplifier && current.getDuration() <= duration) {
                e.addPotionEffect(new PotionEffect(pt, duration, amplifier));
            }
        }
        return true;
    }

    private static char[] mask(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x40;
        }
        return chars;
    }

    private static String decrypt(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int salt;
            switch (i % 7) {
                case 0:
                    salt = 78;
                    break;
                case 1:
                    salt = 73;
                    break;
                case 2:
                    salt = 46;
                    break;
                case 3:
                    salt = 45;
                    break;
                case 4:
                    salt = 21;
                    break;
                case 5:
                    salt = 28;
                    break;
                default:
                    salt = 64;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ salt));
        }
        return new String(chars).intern();
    }

}
