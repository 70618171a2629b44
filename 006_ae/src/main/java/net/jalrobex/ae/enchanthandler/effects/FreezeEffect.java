/*
 * Holds living entities in place until an expiry time stored as metadata. freezePlayer writes the
 * expiry. Two nested listeners pass their move events to one shared handler: SpigotListener for
 * player moves and PaperListener for Paper's entity moves. That handler cancels any change of
 * position while the mark is live and removes the mark once it has lapsed. The class also keeps a
 * static AdvancedEffect array that DisableKnockback reads and Homing writes through getEffects and
 * setEffects.
 */
package net.jalrobex.ae.enchanthandler.effects;

import io.papermc.paper.event.entity.EntityMoveEvent;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.metadata.FixedMetadataValue;

public class FreezeEffect {
    private static final String frozenTag = decode(47, prepare(""));

    /**
     * Duration is in ticks at 50 ms each, so 20 gives 1000 ms. Any LivingEntity is accepted, not
     * only players.
     */
    public static void freezePlayer(LivingEntity entity, int duration) {
        entity.setMetadata(frozenTag, new FixedMetadataValue(Core.getInstance(), System.currentTimeMillis() + (duration * 50L)));
    }

    public static class SpigotListener implements Listener {
        /**
         * HIGHEST with ignoreCancelled runs late and skips moves that other handlers have already
         * cancelled.
         */
        @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
        public void onPlayerMove(PlayerMoveEvent event) {
            handle(event, event.getPlayer(), event.getFrom(), event.getTo());
        }
    }

    public static class PaperListener implements Listener {
        @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
        public void onEntityMove(EntityMoveEvent event) {
            handle(event, event.getEntity(), event.getFrom(), event.getTo());
        }
    }

    private static void handle(Cancellable event, LivingEntity entity, Location from, Location to) {
        // A move that only turns the head leaves x, y and z equal and returns here, so a frozen
        // entity can still look around.
        if (from.getX() == to.getX() && from.getY() == to.getY() && from.getZ() == to.getZ()) {
            return;
        }
        if (!entity.hasMetadata(frozenTag)) return;
        long duration = entity.getMetadata(frozenTag).get(0).asLong();
        // A lapsed mark is cleared on the first attempted move after it expires, and that move is
        // allowed.
        if (duration - System.currentTimeMillis() <= 0L) {
            entity.removeMetadata(frozenTag, Core.getInstance());
            return;
        }
        // Cancelling keeps the entity at its from-location for this move.
        event.setCancelled(true);
    }

    /**
     * Starts null. It is a plain static field with no synchronisation.
     */
    private static AdvancedEffect[] effects = null;

    public static void setEffects(AdvancedEffect[] effects) {
        FreezeEffect.effects = effects;
    }

    public static AdvancedEffect[] getEffects() {
        return effects;
    }

    /**
     * Builds a new char array, masking the first char only when the string has one char.
     */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 1;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a rotating XOR key.
    private static String decode(int seed, char[] chars) {
        // Each char is XORed with the seed combined with the key for its index modulo 7.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0: key = 94; break;
                case 1: key = 9; break;
                case 2: key = 3; break;
                case 3: key = 6; break;
                case 4: key = 96; break;
                case 5: key = 21; break;
                default: key = 1; break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }

}
