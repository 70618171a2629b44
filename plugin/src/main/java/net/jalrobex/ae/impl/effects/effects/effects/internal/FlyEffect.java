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
    private final Map<UUID, Long> flyDuration = new HashMap<>();
    private static final String[] STRINGS;

    // Unpacks the encoded constructor strings
    static {
        String[] strings = new String[3];
        int index = 0;
        String packed = "]\u0012,\u000b]\u0012,c?\u0007QX\u0015&g\u0016O1\u0012>o68k2\u0014 f!?h~\u00135j4po";
        int length = packed.length();
        char partLength = '\u0003';
        int offset = -1;
        while (true) {
            offset++;
            strings[index++] = decode(112, toChars(packed.substring(offset, offset + partLength)));
            if ((offset += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(offset);
        }
        STRINGS = strings;
    }

    public FlyEffect(JavaPlugin plugin) {
        super(plugin, STRINGS[0], STRINGS[2], STRINGS[1]);
        addArgument(0, Long.class);
    }

    private void switchFlight(Player player) {
        player.setAllowFlight(!player.getAllowFlight());
        player.setFlying(player.getAllowFlight());
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        if (!(entity instanceof Player)) return false;
        Player player = (Player) entity;
        if (task.getBuilder().isPermanent() && args.length == 0) {
            player.setAllowFlight(!task.getBuilder().isRemoved());
            player.setFlying(!task.getBuilder().isRemoved());
            return true;
        }

        if (args.length >= 1) {
            if (task.getBuilder().isPermanent() && task.getBuilder().isRemoved()) {
                player.setFlying(false);
                player.setAllowFlight(false);
                return true;
            }

            long delay = Long.parseLong(args[0]) / 20 * 1000;
            if (player.isFlying()) {
                if (flyDuration.getOrDefault(player.getUniqueId(), 0L) > System.currentTimeMillis()) return true;
            } else {
                flyDuration.put(player.getUniqueId(), System.currentTimeMillis() + delay);
            }

            player.setAllowFlight(!player.getAllowFlight());
            player.setFlying(player.getAllowFlight());

            SchedulerUtils.runTaskLater(() -> {
                flyDuration.remove(player.getUniqueId());
                player.setFlying(false);
                player.setAllowFlight(false);
            }, delay / 50);
            return true;
        }

        player.setAllowFlight(!player.getAllowFlight());
        player.setFlying(player.getAllowFlight());
        return true;
    }

    private static char[] toChars(String part) {
        char[] chars = part.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x68;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 107;
                    break;
                case 1:
                    mask = 46;
                    break;
                case 2:
                    mask = 5;
                    break;
                case 3:
                    mask = 41;
                    break;
                case 4:
                    mask = 115;
                    break;
                case 5:
                    mask = 35;
                    break;
                default:
                    mask = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
