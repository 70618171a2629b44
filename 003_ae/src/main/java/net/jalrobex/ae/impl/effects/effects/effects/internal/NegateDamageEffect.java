package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class NegateDamageEffect
extends AdvancedEffect {
    private static final String[] decodedStrings;

    public NegateDamageEffect(JavaPlugin javaPlugin) {
        super(javaPlugin, decodedStrings[1], decodedStrings[2], decodedStrings[0]);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] args) {
        EntityDamageEvent entityDamageEvent = (EntityDamageEvent)executionTask.getBuilder().getEvent();
        entityDamageEvent.setDamage((double)Math.max(entityDamageEvent.getDamage() - (double)ASManager.parseInt(args[0]), 0.0));
        return true;
    }

    // Decodes the length-prefixed encoded strings used by the constructor.
    static {
        String[] strings = new String[3];
        int index = 0;
        String encoded = "";
        int length = "".length();
        int chunkLength = '\u000b';
        int position = -1;
        while (true) {
            ++position;
            strings[index++] = NegateDamageEffect.decryptString(126, NegateDamageEffect.toXorChars(encoded.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= length) break;
            chunkLength = encoded.charAt(position);
        }
        decodedStrings = strings;
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 48);
        }
        return chars;
    }

    // XORs each char with the key and a mask that cycles every seven positions.
    private static String decryptString(int key, char[] chars) {
        int index = 0;
        int length = chars.length;
        while (length > index) {
            int mask;
            switch (index % 7) {
                case 0: {
                    mask = 121;
                    break;
                }
                case 1: {
                    mask = 95;
                    break;
                }
                case 2: {
                    mask = 117;
                    break;
                }
                case 3: {
                    mask = 90;
                    break;
                }
                case 4: {
                    mask = 81;
                    break;
                }
                case 5: {
                    mask = 55;
                    break;
                }
                default: {
                    mask = 48;
                }
            }
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
        }
        return new String(chars).intern();
    }
}
