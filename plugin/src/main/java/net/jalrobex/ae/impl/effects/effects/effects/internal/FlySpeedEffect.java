package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.SchedulerUtils;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class FlySpeedEffect extends AdvancedEffect {
    private final Map<UUID, Long> speedDuration = new HashMap<>();
    private static final String[] STRINGS;

    // Unpacks the encoded constructor strings
    static {
        String[] strings = new String[3];
        int index = 0;
        String packed = "X<\u0013%\u0004.\u0010[4pF\u00163\u001aK>\u001eD\u001dM\u0015>Z#\u00160>\u0000&\u001b.\u001b'9\u0003j\u001c;\u0007<p\u0017j\u0009'\u001b0z\u0009X<\u0013%\u0004.\u0010[4";
        int length = packed.length();
        char partLength = '\u0012';
        int offset = -1;
        while (true) {
            offset++;
            strings[index++] = decode(59, toChars(packed.substring(offset, offset + partLength)));
            if ((offset += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(offset);
        }
        STRINGS = strings;
    }

    public FlySpeedEffect(JavaPlugin plugin) {
        super(plugin, STRINGS[2], STRINGS[1], STRINGS[0]);
        addArgument(0, Float.class);
        addArgument(1, Long.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {

        if (!(entity instanceof Player)) return false;
        if (args.length < 1) return false;

        Player player = (Player) entity;
        float speed = Float.parseFloat(args[0]);

        if (task.getBuilder().isPermanent() && args.length == 1) {
            if (task.getBuilder().isRemoved()) {
                player.setFlySpeed(0.1F);
                return true;
            }

            player.setFlySpeed(speed);
            return true;
        }

        if (args.length >= 2) {
            if (task.getBuilder().isPermanent() && task.getBuilder().isRemoved()) {
                player.setFlySpeed(0.1F);
                return true;
            }
            long delay = AManager.parseInt(args[1]) / 20L * 1000L;

            if (player.isFlying()) {
                if (speedDuration.getOrDefault(player.getUniqueId(), 0L) > System.currentTimeMillis()) return true;
            } else {
                speedDuration.put(player.getUniqueId(), System.currentTimeMillis() + delay);
            }

            SchedulerUtils.runTaskLater(() -> {
                speedDuration.remove(player.getUniqueId());
                player.setFlySpeed(0.1F);
            }, delay / 50);

            player.setFlySpeed(speed);
            return true;
        }

        player.setFlySpeed(speed);
        return true;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerQuit(PlayerQuitEvent event){
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();
        if(speedDuration.containsKey(uuid)){
            speedDuration.remove(uuid);
            player.setFlySpeed(0.1F);
        }
    }

    private static char[] toChars(String part) {
        char[] chars = part.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6e;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 37;
                    break;
                case 1:
                    mask = 75;
                    break;
                case 2:
                    mask = 113;
                    break;
                case 3:
                    mask = 65;
                    break;
                case 4:
                    mask = 108;
                    break;
                case 5:
                    mask = 69;
                    break;
                default:
                    mask = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
