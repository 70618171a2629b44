/*
 * Freezes a target for a number of ticks given in the first argument. Players are recorded in
 * frozenPlayers with an unfreeze time in milliseconds. The onWalk move handler then cancels any
 * move that changes block until that time passes. Other living entities get freeze ticks and a
 * slowness effect at amplifier 127 instead. A zero or negative duration releases a player at once.
 */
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
import org.bukkit.potion.PotionEffectType;

public class FreezeEffect extends AdvancedEffect {
    
    /**
     * Maps a player's UUID to the wall-clock millisecond time after which movement is allowed
     * again. Entries go away on a duration of zero or less, or lazily in onWalk once expired.
     */
    private final HashMap<UUID, Long> frozenPlayers = new HashMap<>();

    public FreezeEffect(JavaPlugin plugin) {
        super(plugin, lookupStrings[2], lookupStrings[1], lookupStrings[0]);
    }

    @Override
    public boolean executeEffect(ExecutionTask builder, LivingEntity applicator, String[] args) {
        int duration = ASManager.parseInt(args[0]);

        if (applicator instanceof Player) {
            if (duration <= 0) {
                frozenPlayers.remove(applicator.getUniqueId());
                return true;
            }

            // One tick is 50 ms, so a duration of 40 unfreezes 2000 ms from now; the 50L literal
            // makes the product a long. A repeated call overwrites the earlier end time rather
            // than extending it.
            frozenPlayers.put(applicator.getUniqueId(), System.currentTimeMillis() + duration * 50L);

            return true;
        }

        // Non-players use the same duration for both the freeze ticks and the slowness length,
        // with ambient and particles turned off.
        applicator.setFreezeTicks(duration);

        applicator.addPotionEffect(new org.bukkit.potion.PotionEffect(PotionEffectType.SLOW, duration, 127, false, false));
        return true;
    }

    @EventHandler
    public void onWalk(PlayerMoveEvent event) {
        if(frozenPlayers.isEmpty()) return;
        // Moves that ASManager counts as staying in the same block, such as turning the head, pass
        // untouched; the lookup and cleanup below run only on block changes.
        if (ASManager.sameBlock(event.getFrom(), event.getTo())) return;
        Long timeToUnfreeze = frozenPlayers.get(event.getPlayer().getUniqueId());
        if (timeToUnfreeze == null) return;
        // An expired entry is dropped on the first block-changing move after its end time, and
        // that move is allowed.
        if (timeToUnfreeze < System.currentTimeMillis()) {
            frozenPlayers.remove(event.getPlayer().getUniqueId());
        } else {
            event.setCancelled(true);
            // Besides cancelling, the destination is reset to the origin so the player stays where
            // they were.
            event.setTo(event.getFrom());
        }
    }

    private static final String[] lookupStrings;

    static {
        String[] lookup = new String[3];
        int lookupIndex = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = 10;
        int offset = -1;
        // each part is followed by the length of the next one
        while (true) {
            offset++;
            // Parts are decoded with this file's key and stored in order; the constructor reads
            // entries 2, 1 and 0.
            lookup[lookupIndex++] = decode(112, toChars(data.substring(offset, offset + partLength)));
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
            chars[0] ^= 0x21;
        }
        return chars;
    }

    /**
     * XORs each character with the key combined with a mask chosen by position modulo 7, then
     * interns the result.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 31;
                    break;
                case 1:
                    mask = 115;
                    break;
                case 2:
                    mask = 59;
                    break;
                case 3:
                    mask = 17;
                    break;
                case 4:
                    mask = 110;
                    break;
                case 5:
                    mask = 31;
                    break;
                default:
                    mask = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
