/*
 * Sets the maximum wait time of the fishing hook in a PlayerFishEvent to the first argument. The
 * constructor declares argument 0 as an Integer and passes three decoded strings to
 * AdvancedEffect. executeEffect casts the task's event, parses the number and applies it to the
 * hook, then returns true. The private static helpers run once at class initialisation to produce
 * the constructor's strings.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class SetMaxCatchTimeEffect extends AdvancedEffect {
    private static final String[] effectStrings = decodeStrings();

    public SetMaxCatchTimeEffect(JavaPlugin plugin) {
        super(plugin, effectStrings[2], effectStrings[0], effectStrings[1]);
        // Declares argument 0 as an Integer, the value executeEffect parses below.
        addArgument(0, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask effectInfo, LivingEntity main, String[] args) {
        // The cast assumes the task was built from a PlayerFishEvent; any other event type throws
        // ClassCastException here.
        PlayerFishEvent event = (PlayerFishEvent) effectInfo.getBuilder().getEvent();
        int min = ASManager.parseInt(args[0]);
        // FishHook wait times are in ticks, so "600" caps the wait at 30 seconds at 20 ticks per
        // second.
        event.getHook().setMaxWaitTime(min);
        return true;
    }

    // Decodes the encoded constant strings handed to the super constructor.
    private static String[] decodeStrings() {
        String encoded = "";
        int length = ""
                .length();
        char chunkLength = 25;
        String[] results = new String[3];
        int index = 0;
        int offset = -1;
        while (true) {
            offset++;
            // Chunks are decoded with key 89; the char after each chunk sets the next chunk's
            // length, beginning at 25.
            results[index++] = decode(89, toChars(encoded.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        return results;
    }

    private static char[] toChars(String value) {
        char[] value2 = value.toCharArray();
        if (value2.length < 2) {
            char c = value2[0];
            // A one-char chunk is XORed once with 18 before decode; longer chunks are returned as
            // they are.
            value2[0] = (char) (c ^ 18);
            return value2;
        }
        return value2;
    }

    private static String decode(int key, char[] data) {
        char[] data2 = data;
        int offset = 0;
        int key2 = key;
        for (int i = data.length; i > offset; ++offset, key2 = key, data2 = data) {
            char[] chars = data2;
            int idx = offset;
            // XORs every char in place with 89 combined with the cycling keyAt value for its
            // position.
            chars[idx] = (char) (chars[idx] ^ (key2 ^ keyAt(offset)));
        }
        return new String(data).intern();
    }

    private static int keyAt(int offset) {
        // Seven-entry cycle: position 8 uses the value for 8 % 7 = 1.
        switch (offset % 7) {
            case 0:
                return 116;
            case 1:
                return 72;
            case 2:
                return 79;
            case 3:
                return 28;
            case 4:
                return 32;
            case 5:
                return 125;
            default:
                return 18;
        }
    }
}
