package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class KillEffect extends AdvancedEffect {

    public KillEffect(JavaPlugin plugin) {
        super(plugin, KillEffect.decodedStrings[1], KillEffect.decodedStrings[2], KillEffect.decodedStrings[0]);
    }

    @Override
    public boolean executeEffect(final ExecutionTask executionTask, final LivingEntity livingEntity, final String[] array) {
        final Event event = executionTask.getBuilder().getEvent();
        if (event instanceof EntityDamageEvent) {
            executionTask.getDamageHandler().damage((EntityDamageEvent)event, 2.147483647E9, true);
            return true;
        }
        executionTask.getDamageHandler().damage(livingEntity, 2.147483647E9);
        return true;
    }

    private static final String[] decodedStrings;
    private static char[] toCharArrayXor(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'v';
        }
        return chars;
    }
    private static String decryptString(int key, char[] data) {
        for (int i = 0; i < data.length; i++) {
            int mask;
            switch (i % 7) {
                case 0: {
                    mask = '\'';
                    break;
                }
                case 1: {
                    mask = '#';
                    break;
                }
                case 2: {
                    mask = '$';
                    break;
                }
                case 3: {
                    mask = 'a';
                    break;
                }
                case 4: {
                    mask = 'e';
                    break;
                }
                case 5: {
                    mask = 'h';
                    break;
                }
                default: {
                    mask = 'v';
                    break;
                }
            }
            data[i] ^= key ^ mask;
        }
        return new String(data).intern();
    }
    // Decodes the string table; each chunk after the first is prefixed by its length.
    static {
        String[] strings = new String[3];
        int count = 0;
        String encoded = "531t\u0004531t\u001a5\u0013\u0011TO\u0011[\u0016\u001f]L]CH\u001b\u000e]QRB[\u001f\u0014\u0009TE";
        int length = encoded.length();
        int chunkLength = '\u0004';
        int index = -1;
        while (true) {
            index++;
            strings[count++] = decryptString('Y', toCharArrayXor(encoded.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(index);
        }
        decodedStrings = strings;
    }
}
