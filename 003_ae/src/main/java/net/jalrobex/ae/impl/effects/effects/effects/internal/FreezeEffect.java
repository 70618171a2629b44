package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.HashMap;
import java.util.UUID;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class FreezeEffect extends AdvancedEffect {
    private final HashMap<UUID, Long> frozenPlayers = new HashMap<>();

    public FreezeEffect(JavaPlugin plugin) {
        super(plugin, decodedStrings[0], decodedStrings[2], decodedStrings[1]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity victim, String[] args) {
        int time = ASManager.parseInt(args[0]);

        if (victim instanceof Player) {
            if (time <= 0) {
                this.frozenPlayers.remove(victim.getUniqueId());
                return true;
            }
            this.frozenPlayers.put(victim.getUniqueId(), Long.valueOf(System.currentTimeMillis() + time * 50L));
            return true;
        }

        victim.setFreezeTicks(time);
        victim.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, time, 127, false, false));
        return true;
    }

    @EventHandler
    public void onWalk(PlayerMoveEvent e) {
        if (this.frozenPlayers.isEmpty())
            return;
        if (ASManager.sameBlock(e.getFrom(), e.getTo()))
            return;
        Long frozenUntil = this.frozenPlayers.get(e.getPlayer().getUniqueId());
        if (frozenUntil == null)
            return;
        if (frozenUntil.longValue() < System.currentTimeMillis()) {
            this.frozenPlayers.remove(e.getPlayer().getUniqueId());
            return;
        }
        e.setCancelled(true);
        e.setTo(e.getFrom());
    }

    private static final String[] decodedStrings;

    // Unpacks the length-prefixed encoded strings used by the constructor.
    static {
        String[] strings = new String[3];
        int index = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0006';
        int offset = -1;
        while (true) {
            offset++;
            String decoded = decode(79, toKeyedChars(packed.substring(offset, offset + chunkLength)));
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
                    mask = 8;
                    break;
                case 1:
                    mask = 72;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 124;
                    break;
                case 4:
                    mask = 4;
                    break;
                case 5:
                    mask = 86;
                    break;
                default:
                    mask = 82;
                    break;
            }
            data[i] ^= key ^ mask;
        }
        return new String(data).intern();
    }

    private static char[] toKeyedChars(String value) {
        char[] arrayOfChar = value.toCharArray();
        if (arrayOfChar.length < 2)
            arrayOfChar[0] ^= 0x52;
        return arrayOfChar;
    }

}
