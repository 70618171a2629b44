/*
 * Registers an effect whose execution changes nothing: executeEffect returns true at once,
 * ignoring the task, the target and the arguments. The static initializer decodes three strings
 * before construction, and the constructor passes them to AdvancedEffect as elements 2, 1 and 0.
 * No argument types are registered, unlike the particle effects.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class PermissionEffect
extends AdvancedEffect {
    private static final String[] decodedStrings;

    public PermissionEffect(JavaPlugin javaPlugin) {
        super(javaPlugin, decodedStrings[2], decodedStrings[1], decodedStrings[0]);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] args) {
        // Returning true reports the effect as carried out even though nothing is applied here.
        return true;
    }

    // Decodes the length-prefixed encoded strings used by the constructor.
    static {
        String[] strings = new String[3];
        int index = 0;
        String encoded = "";
        int length = "".length();
        int chunkLength = '\t';
        int position = -1;
        while (true) {
            ++position;
            // Key 8 is used for all chunks; the first chunk's length comes from the initial
            // chunkLength, and each later one from the char just before that chunk.
            strings[index++] = PermissionEffect.decryptString(8, PermissionEffect.toXorChars(encoded.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= length) break;
            chunkLength = encoded.charAt(position);
        }
        decodedStrings = strings;
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            // A one-char chunk is XORed with 38 here before the cyclic pass; longer chunks skip
            // this step.
            chars[0] = (char)(chars[0] ^ 38);
        }
        return chars;
    }

    // XORs each char with the key and a mask that cycles every seven positions.
    private static String decryptString(int key, char[] chars) {
        int index = 0;
        int length = chars.length;
        while (length > index) {
            int mask;
            // index % 7 picks the mask, so the char at index 7 reuses the index-0 mask and the
            // pattern repeats along the chunk.
            switch (index % 7) {
                case 0: {
                    mask = 12;
                    break;
                }
                case 1: {
                    mask = 73;
                    break;
                }
                case 2: {
                    mask = 125;
                    break;
                }
                case 3: {
                    mask = 18;
                    break;
                }
                case 4: {
                    mask = 47;
                    break;
                }
                case 5: {
                    mask = 90;
                    break;
                }
                default: {
                    mask = 38;
                }
            }
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
        }
        // Interning returns the JVM's shared instance, so equal decoded strings also compare equal
        // by reference.
        return new String(chars).intern();
    }
}
