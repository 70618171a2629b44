package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.Objects;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.PotionEffectMatcher;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffectType;

public class PotionEffect extends AdvancedEffect {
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

    public PotionEffect(JavaPlugin plugin) {
        super(plugin, strings[2], strings[0], strings[1]);
    }

    /**
     * Method to execute the effect
     *
     * @param task All relevant information for the skill execution
     * @param e    The entity that executed the skill
     * @param args The arguments for the skill
     * @return true if the effect was executed successfully.
     */
    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity e, String[] args) {
        PotionEffectType pt = PotionEffectMatcher.matchPotion(args[0]);
        int amplifier = ASManager.parseInt(args[1]);
        if (task.getBuilder().isPermanent()) {
            if (task.getBuilder().isRemoved()) {
                e.removePotionEffect(pt);
            } else {
                if (!e.hasPotionEffect(pt) || !ASManager.hasPotionEffect(e, pt, amplifier)) {
                    e.addPotionEffect(new org.bukkit.potion.PotionEffect(pt,
                            Integer.MAX_VALUE,
                            amplifier,
                            false,
                            false));
                }
            }
        } else {
            if (args.length > 2) {
                int duration = ASManager.parseInt(args[2]);
                if (!e.hasPotionEffect(pt) && !ASManager.hasPotionEffect(e, pt, amplifier)
                    || Objects.requireNonNull(e.getPotionEffect(pt)).getDuration() <= duration) {
                    e.addPotionEffect(new org.bukkit.potion.PotionEffect(pt, duration, amplifier));
                }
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
