package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.text.Text;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class MessageEffect extends AdvancedEffect {

    public MessageEffect(JavaPlugin plugin) {
        super(plugin, MessageEffect.decodedStrings[0], MessageEffect.decodedStrings[1], MessageEffect.decodedStrings[2]);
        this.addArgument(0, String.class);
    }

    @Override
    public boolean executeEffect(final ExecutionTask executionTask, final LivingEntity livingEntity, final String[] array) {
        livingEntity.sendMessage(Text.modify(String.join("", array)));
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
                    mask = 'D';
                    break;
                }
                case 1: {
                    mask = '\u000f';
                    break;
                }
                case 2: {
                    mask = '\u000b';
                    break;
                }
                case 3: {
                    mask = '\u001a';
                    break;
                }
                case 4: {
                    mask = '|';
                    break;
                }
                case 5: {
                    mask = '\u001d';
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
        int chunkLength = 7;
        int index = -1;
        while (true) {
            index++;
            strings[count++] = decryptString('g', toCharArrayXor(encoded.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(index);
        }
        decodedStrings = strings;
    }
}
