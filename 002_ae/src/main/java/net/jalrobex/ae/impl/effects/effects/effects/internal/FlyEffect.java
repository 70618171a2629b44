/*
 * Grants, revokes or toggles a player's ability to fly. For a permanent builder, both allow-flight
 * and flying are set from whether the builder is marked removed. Any other call flips allow-flight
 * and makes flying follow the new value. The constructor labels are read from a string table
 * filled once by the static initializer.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class FlyEffect extends AdvancedEffect {
    public FlyEffect(JavaPlugin plugin) {
        super(plugin, lookupStrings[2], lookupStrings[0], lookupStrings[1]);
    }

    @Override
    public boolean executeEffect(ExecutionTask builder, LivingEntity applicator, String[] args) {
        // The applicator must be a Player; any other living entity makes this cast throw
        // ClassCastException.
        Player player = (Player) applicator;

        if (builder.getBuilder().isPermanent()) {
            // permanent
            player.setAllowFlight(!builder.getBuilder().isRemoved()); // if removed, then fly: false
            player.setFlying(!builder.getBuilder().isRemoved()); // if removed, then flying: false
            return true;
        }

        // Toggle path: a player without flight permission gets it and starts flying, and one who
        // had it loses both. Flying is read after the flip, so it matches the new allow-flight
        // value.
        player.setAllowFlight(!player.getAllowFlight());
        player.setFlying(player.getAllowFlight());
        return true;
    }

    private static final String[] lookupStrings;

    static {
        String[] lookup = new String[3];
        int lookupIndex = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = 22;
        int offset = -1;
        // each part is followed by the length of the next one
        while (true) {
            offset++;
            // Parts are decoded with this file's key and stored in order; the constructor reads
            // entries 2, 0 and 1.
            lookup[lookupIndex++] = decode(92, toChars(data.substring(offset, offset + partLength)));
            if ((offset += partLength) >= dataLength) {
                break;
            }
            partLength = data.charAt(offset);
        }
        lookupStrings = lookup;
    }

    private static char[] toChars(String part) {
        char[] chars = part.toCharArray();
        // single-character parts carry an extra mask
        if (chars.length < 2) {
            chars[0] ^= 3;
        }
        return chars;
    }

    /**
     * Each character is XORed with the key combined with a mask chosen by its position modulo 7,
     * and the decoded string is interned.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 45;
                    break;
                case 1:
                    mask = 5;
                    break;
                case 2:
                    mask = 101;
                    break;
                case 3:
                    mask = 47;
                    break;
                case 4:
                    mask = 39;
                    break;
                case 5:
                    mask = 51;
                    break;
                default:
                    mask = 3;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
