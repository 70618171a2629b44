package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.SchedulerUtils;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class StopKnockbackEffect extends AdvancedEffect {

    public StopKnockbackEffect(JavaPlugin plugin) {
        super(plugin, strings[2], strings[1], strings[0]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity caster, String[] args) {
        SchedulerUtils.runTaskLater(() -> {
            caster.setVelocity(new Vector(0,0,0));
        });
        return true;
    }

    private static final String[] strings;

    static {
        // Encoded chunks, each prefixed by its length
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0002';
        int offset = -1;
        while (true) {
            offset++;
            decoded[index++] = decode(56, toChars(encoded.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        strings = decoded;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3c;
        }
        return chars;
    }

    // XORs each char with the key and a position-dependent mask
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 8;
                    break;
                case 1:
                    mask = 73;
                    break;
                case 2:
                    mask = 22;
                    break;
                case 3:
                    mask = 52;
                    break;
                case 4:
                    mask = 106;
                    break;
                case 5:
                    mask = 119;
                    break;
                default:
                    mask = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
