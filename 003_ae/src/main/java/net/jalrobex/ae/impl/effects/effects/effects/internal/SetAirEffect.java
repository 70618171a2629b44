package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class SetAirEffect extends AdvancedEffect {
    private static final String[] STRINGS;

    // Splits the packed string table into length-prefixed parts and decodes each one
    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char partLength = '\u000b';
        int offset = -1;
        while (true) {
            offset++;
            decoded[index++] = decode(55, toChars(packed.substring(offset, offset + partLength)));
            if ((offset += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(offset);
        }
        STRINGS = decoded;
    }

    public SetAirEffect(JavaPlugin plugin) {
        super(plugin, STRINGS[2], STRINGS[1], STRINGS[0]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity player, String[] args) {
        int air = Math.min(player.getMaximumAir(), ASManager.parseInt(args[0]));
        player.setRemainingAir(air);
        return true;
    }

    private static String decode(final int key, final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 86;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 69;
                    break;
                case 3:
                    mask = 5;
                    break;
                case 4:
                    mask = 17;
                    break;
                case 5:
                    mask = 127;
                    break;
                default:
                    mask = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    private static char[] toChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x48;
        }
        return charArray;
    }
}
