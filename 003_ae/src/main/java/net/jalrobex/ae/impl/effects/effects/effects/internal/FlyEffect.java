/*
 * Switches flight on or off for a player, and executeEffect picks one of three paths. A permanent
 * effect with no arguments follows the builder's removed flag. A call with a duration in seconds
 * turns flight on and schedules it off again. A bare call toggles it. The flyDuration map links
 * these calls by remembering when each timed flight ends, so a repeated timed call while flying is
 * ignored.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.SchedulerUtils;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class FlyEffect extends AdvancedEffect {
    /**
     * Expiry time in epoch milliseconds per player UUID; it is written only when a timed call
     * starts flight and is cleared by the scheduled shutoff.
     */
    private final Map<UUID, Long> flyDuration = new HashMap<>();

    public FlyEffect(JavaPlugin plugin) {
        super(plugin, decodedStrings[1], decodedStrings[0], decodedStrings[2]);
        addArgument(0, Double.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity victim, String[] args) {
        boolean isPermanent = task.getBuilder().isPermanent();
        // Because of this cast, a victim that is not a player throws ClassCastException.
        Player player = (Player) victim;

        if (isPermanent && args.length == 0) {
            player.setAllowFlight(!task.getBuilder().isRemoved());
            player.setFlying(!task.getBuilder().isRemoved());
            return true;
        }

        if (args.length >= 1) {
            // Removing a permanent timed effect switches flight off without touching the expiry
            // map.
            if (task.getBuilder().isPermanent() && task.getBuilder().isRemoved()) {
                player.setFlying(false);
                player.setAllowFlight(false);
                return true;
            }
            // Converts seconds to milliseconds: "2.5" gives 2500 ms, and the scheduler below then
            // waits 2500 / 50 = 50 ticks.
            long duration = (long) (Double.parseDouble(args[0]) * 1000.0D);
            // A timed flight that is still running is left alone, so a second call neither toggles
            // it off nor starts a second timer.
            if (player.isFlying() &&
                        this.flyDuration.getOrDefault(player.getUniqueId(), Long.valueOf(0L)).longValue() > System.currentTimeMillis())
                return true;
            if (!player.isFlying()) {
                this.flyDuration.put(player.getUniqueId(), Long.valueOf(System.currentTimeMillis() + duration));
            }
            // Both flags flip together. A player who is not flying gets flight turned on, while a
            // player flying without a live expiry entry is switched off here.
            player.setAllowFlight(!player.getAllowFlight());
            player.setFlying(!player.isFlying());
            if (player.isFlying()) {
                SchedulerUtils.runTaskLater(() -> {
                    this.flyDuration.remove(player.getUniqueId());
                    player.setFlying(false);
                    player.setAllowFlight(false);
                }, duration / 50L);
            }
            return true;
        }

        // Flying copies the new allow flag, so both flags end up equal after a bare toggle.
        player.setAllowFlight(!player.getAllowFlight());
        player.setFlying(player.getAllowFlight());

        return true;
    }

    private static final String[] decodedStrings;

    // Unpacks the length-prefixed encoded strings used by the constructor.
    static {
        String[] strings = new String[3];
        int index = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0016';
        int offset = -1;
        while (true) {
            offset++;
            String decoded = decode(5, toKeyedChars(packed.substring(offset, offset + chunkLength)));
            strings[index++] = decoded;
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        decodedStrings = strings;
    }

    private static String decode(int key, char[] data) {
        int length = data.length;
        for (int i = 0; length > i; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 67;
                    break;
                case 1:
                    mask = 18;
                    break;
                case 2:
                    mask = 13;
                    break;
                case 3:
                    mask = 20;
                    break;
                case 4:
                    mask = 8;
                    break;
                case 5:
                    mask = 83;
                    break;
                default:
                    mask = 120;
                    break;
            }
            data[i] ^= key ^ mask;
        }
        return new String(data).intern();
    }

    private static char[] toKeyedChars(String value) {
        char[] arrayOfChar = value.toCharArray();
        if (arrayOfChar.length < 2)
            arrayOfChar[0] ^= 0x78;
        return arrayOfChar;
    }

}
