package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class LightningEffect extends AdvancedEffect {

    public LightningEffect(JavaPlugin plugin) {
        super(plugin, LightningEffect.decodedStrings[2], LightningEffect.decodedStrings[1], LightningEffect.decodedStrings[0]);
    }

    @Override
    public boolean executeEffect(final ExecutionTask executionTask, final LivingEntity livingEntity, final String[] array) {
        this.executeEffect(executionTask, livingEntity.getLocation(), array);
        return true;
    }

    @Override
    public boolean executeEffect(final ExecutionTask executionTask, final Location location, final String[] array) {
        location.getWorld().strikeLightningEffect(location);
        return true;
    }

    private static final String[] decodedStrings;
    private static char[] toCharArrayXor(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '+';
        }
        return chars;
    }
    private static String decryptString(int key, char[] data) {
        for (int i = 0; i < data.length; i++) {
            int mask;
            switch (i % 7) {
                case 0: {
                    mask = '\u0006';
                    break;
                }
                case 1: {
                    mask = '\u000f';
                    break;
                }
                case 2: {
                    mask = 'b';
                    break;
                }
                case 3: {
                    mask = '\u0005';
                    break;
                }
                case 4: {
                    mask = 'm';
                    break;
                }
                case 5: {
                    mask = '\u0003';
                    break;
                }
                default: {
                    mask = '+';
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
        String encoded = "";
        int length = encoded.length();
        int chunkLength = 2;
        int index = -1;
        while (true) {
            index++;
            strings[count++] = decryptString('v', toCharArrayXor(encoded.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(index);
        }
        decodedStrings = strings;
    }
}
