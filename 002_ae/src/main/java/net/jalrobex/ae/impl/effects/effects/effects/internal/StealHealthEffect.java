package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class StealHealthEffect extends AdvancedEffect {

    public StealHealthEffect(JavaPlugin javaPlugin) {
        super(javaPlugin, strings[2], strings[1], strings[0]);
        addArgument(0, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] strings) {
        LivingEntity target = getOtherEntity(livingEntity, executionTask);
        double damage = Double.parseDouble(strings[0]);
        executionTask.getDamageHandler().damage(target, livingEntity, damage);
        executionTask.getDamageHandler().heal(livingEntity, damage);
        return true;
    }

    private static final String[] strings;

    static {
        // Encoded chunks, each prefixed by its length
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u000b';
        int offset = -1;
        while (true) {
            offset++;
            decoded[index++] = decode(105, toChars(encoded.substring(offset, offset + chunkLength)));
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
            chars[0] ^= 0x25;
        }
        return chars;
    }

    // XORs each char with the key and a position-dependent mask
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 85;
                    break;
                case 1:
                    mask = 40;
                    break;
                case 2:
                    mask = 42;
                    break;
                case 3:
                    mask = 110;
                    break;
                case 4:
                    mask = 36;
                    break;
                case 5:
                    mask = 75;
                    break;
                default:
                    mask = 37;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
