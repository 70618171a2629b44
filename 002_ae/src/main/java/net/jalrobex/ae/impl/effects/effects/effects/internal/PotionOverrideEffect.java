/*
 * Applies a potion effect to a living entity from text arguments: argument 0 is resolved to a
 * PotionEffectType by PotionEffectMatcher, argument 1 is parsed as the amplifier, and an optional
 * argument 2 gives the duration. If the task's builder is permanent, the effect gets
 * Integer.MAX_VALUE as its duration; otherwise the duration comes from argument 2 when present.
 * The three names handed to AdvancedEffect are built once, when the class loads, by prepareChars
 * and decode.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.PotionEffectMatcher;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffectType;

public class PotionOverrideEffect extends AdvancedEffect {
    /**
     * Filled by the static initializer; the constructor passes its entries to AdvancedEffect in
     * the order 2, 0, 1.
     */
    private static final String[] effectNames;

    // decodes the effect names when the class is loaded
    static {
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char partLength = '\u0017';
        int offset = -1;
        while (true) {
            offset++;
            // Each pass takes partLength characters after offset, and the character just past that
            // segment gives the next segment's length.
            decoded[index++] = decode(103, prepareChars(encoded.substring(offset, offset + partLength)));
            if ((offset += partLength) >= length) {
                break;
            }
            partLength = encoded.charAt(offset);
        }
        effectNames = decoded;
    }

    public PotionOverrideEffect(JavaPlugin plugin) {
        super(plugin, effectNames[2], effectNames[0], effectNames[1]);

    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity entity, String[] arguments) {
        String marker = SmeltEffect.getMarker();
        PotionEffectType type = PotionEffectMatcher.matchPotion(arguments[0]);

        // Argument 1 is required; with fewer than two arguments this index throws
        // ArrayIndexOutOfBoundsException.
        int power = ASManager.parseInt(arguments[1]);
        if (executionTask.getBuilder().isPermanent()) {
            // A removed builder first strips the effect; the method returns here only when
            // SmeltEffect.getMarker() gave null, otherwise it falls through and adds the effect
            // again.
            if (executionTask.getBuilder().isRemoved()) {
                entity.removePotionEffect(type);
                if (marker == null) return true;
            }
            entity.addPotionEffect(new org.bukkit.potion.PotionEffect(type, Integer.MAX_VALUE, power));
        }
        else {
            if (arguments.length > 2) {
                // Bukkit potion durations are in ticks, so "200" lasts 10 seconds at 20 ticks per
                // second.
                int duration = ASManager.parseInt(arguments[2]);
                entity.addPotionEffect(new org.bukkit.potion.PotionEffect(type, duration, power));
            } else {
                // Without a duration argument the effect is given the same unbounded duration as
                // the permanent case.
                entity.addPotionEffect(new org.bukkit.potion.PotionEffect(type, Integer.MAX_VALUE, power));
            }
        }

        return true;
    }

    /**
     * Only a segment shorter than two characters is XORed with a fixed value before decoding;
     * longer segments pass through unchanged.
     */
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x37;
        }
        return chars;
    }

    /**
     * Each character is XORed with key ^ mask, where the mask repeats every seven positions, so
     * index 7 uses the same mask as index 0; the interned result shares one instance with equal
     * strings.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 76;
                    break;
                case 1:
                    mask = 49;
                    break;
                case 2:
                    mask = 54;
                    break;
                case 3:
                    mask = 5;
                    break;
                case 4:
                    mask = 84;
                    break;
                case 5:
                    mask = 8;
                    break;
                default:
                    mask = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
