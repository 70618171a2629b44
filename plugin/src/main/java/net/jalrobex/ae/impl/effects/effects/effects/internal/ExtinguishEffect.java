package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.SchedulerUtils;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class ExtinguishEffect extends AdvancedEffect {
    private static final String[] strings;

    public ExtinguishEffect(JavaPlugin plugin) {
        super(plugin,
                strings[2],
                strings[0],
                strings[1]);

    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity target, String[] args) {
        SchedulerUtils.runTaskLater(() -> {
            target.setFireTicks(0);
        }, 1L);
        return true;
    }

    // Decodes the class's encoded string constants.
    static {
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "C\u001a7oDU\u0016o\u0011+&K\\Cc\u000c7o^K\nC:\u0017Odu6O1\u000b\nC:\u0017Odu6O1\u000b";
        int length = "C\u001a7oDU\u0016o\u0011+&K\\Cc\u000c7o^K\nC:\u0017Odu6O1\u000b\nC:\u0017Odu6O1\u000b".length();
        char chunkLength = '\u0014';
        int offset = -1;
        while (true) {
            offset++;
            decoded[index++] = decode(101, toChars(encoded.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        strings = decoded;
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 6;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0: {
                    mask = 99;
                    break;
                }
                case 1: {
                    mask = 7;
                    break;
                }
                case 2: {
                    mask = 38;
                    break;
                }
                case 3: {
                    mask = 99;
                    break;
                }
                case 4: {
                    mask = 79;
                    break;
                }
                case 5: {
                    mask = 87;
                    break;
                }
                default: {
                    mask = 6;
                    break;
                }
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
