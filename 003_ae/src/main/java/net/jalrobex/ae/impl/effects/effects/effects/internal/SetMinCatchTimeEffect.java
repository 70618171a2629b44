/*
 * Sets the minimum wait time of the fishing hook in the triggering fish event to the integer in
 * the first argument. The constructor passes three decoded STRINGS entries to AdvancedEffect and
 * registers argument 0 as an Integer. executeEffect then takes the hook from the event and applies
 * the parsed value.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class SetMinCatchTimeEffect extends AdvancedEffect {
    private static final String[] STRINGS;

    // Splits the packed string table into length-prefixed parts and decodes each one
    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // '\n' is 10, so the first part is chars 0 to 9. Each later part's length is the char just
        // after the previous part.
        char partLength = '\n';
        int offset = -1;
        while (true) {
            offset++;
            decoded[index++] = decode(32, toChars(packed.substring(offset, offset + partLength)));
            if ((offset += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(offset);
        }
        STRINGS = decoded;
    }

    public SetMinCatchTimeEffect(JavaPlugin plugin) {
        super(plugin, STRINGS[1], STRINGS[2], STRINGS[0]);
        addArgument(0, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity player, String[] args) {
        // The cast assumes this effect only runs for a PlayerFishEvent. Bukkit's FishHook counts
        // wait time in ticks, so args {"40"} sets a 40-tick minimum.
        PlayerFishEvent event = (PlayerFishEvent) task.getBuilder().getEvent();
        // The parsed value is applied as is, with no clamping against the hook's other wait bound.
        int time = ASManager.parseInt(args[0]);
        event.getHook().setMinWaitTime(time);
        return true;
    }

    /**
     * Each char is XORed with key 32 combined with a mask that cycles every seven positions, and
     * the result is interned.
     */
    private static String decode(final int key, final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 2;
                    break;
                case 1:
                    mask = 22;
                    break;
                case 2:
                    mask = 40;
                    break;
                case 3:
                    mask = 105;
                    break;
                case 4:
                    mask = 2;
                    break;
                case 5:
                    mask = 17;
                    break;
                default:
                    mask = 88;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    /**
     * A single-character part is XORed once more on its first char before decode.
     */
    private static char[] toChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x58;
        }
        return charArray;
    }
}
