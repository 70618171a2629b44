package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.HashMap;
import java.util.UUID;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class FreezeEffect extends AdvancedEffect {

    private final HashMap<UUID, Long> frozenPlayers = new HashMap<>();
    private static final String[] STRINGS;

    // Unpacks the encoded constructor strings
    static {
        String[] strings = new String[3];
        int index = 0;
        String packed = "X\u00193[RE\u001bM?\u0019n(t@{k\u0002\u007fzgMjk\u0010lgm\u0008s$\u0000wfg\rX\u00193[RE\u0012\"\u001f?SM>";
        int length = packed.length();
        char partLength = '\u0006';
        int offset = -1;
        while (true) {
            offset++;
            strings[index++] = decode(73, toChars(packed.substring(offset, offset + partLength)));
            if ((offset += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(offset);
        }
        STRINGS = strings;
    }

    public FreezeEffect(JavaPlugin plugin) {
        super(plugin, STRINGS[0], STRINGS[1], STRINGS[2]);

    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        int time = AManager.parseInt(args[0]);


        if (entity instanceof Player) {
            if (time <= 0) {
                frozenPlayers.remove(entity.getUniqueId());
                return true;
            }

            frozenPlayers.put(entity.getUniqueId(), System.currentTimeMillis() + time * 50L);

            return true;
        }

        entity.setFreezeTicks(time);
        entity.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, time, 127, false, false));

        return true;
    }

    @EventHandler
    public void onWalk(PlayerMoveEvent event) {
        if (frozenPlayers.isEmpty()) return;
        if (AManager.sameBlock(event.getFrom(), event.getTo())) return;

        Long time = frozenPlayers.get(event.getPlayer().getUniqueId());
        if (time == null) return;

        if (time < System.currentTimeMillis()) {
            frozenPlayers.remove(event.getPlayer().getUniqueId());
            return;
        }
        event.setCancelled(true);
        event.setTo(event.getFrom());
    }

    private static char[] toChars(String part) {
        char[] chars = part.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x61;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 2;
                    break;
                case 2:
                    mask = 63;
                    break;
                case 3:
                    mask = 87;
                    break;
                case 4:
                    mask = 65;
                    break;
                case 5:
                    mask = 73;
                    break;
                default:
                    mask = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
