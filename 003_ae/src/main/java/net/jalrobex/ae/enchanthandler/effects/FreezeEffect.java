/*
 * Keeps frozen living entities from moving until a stored deadline passes. freezePlayer records
 * the deadline in milliseconds as metadata. SpigotListener handles player moves and PaperListener
 * handles Paper's entity moves, and both pass the event to handle. handle cancels the move while
 * the deadline is still in the future and deletes the metadata once it has passed. A separate
 * static switch, freezeDisabled, is read by DisableKnockback and Homing, but handle never consults
 * it.
 */
package net.jalrobex.ae.enchanthandler.effects;

import io.papermc.paper.event.entity.EntityMoveEvent;

import net.jalrobex.ae.Core;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;

public class FreezeEffect {

    /**
     * Shared static switch that defaults to false, so freeze counts as enabled until
     * setFreezeDisabled(true) is called.
     */
    private static boolean freezeDisabled = false;
    private static final String frozenTag = decodeString(56, toCharKey(""));

    /**
     * One tick counts as 50 ms, so 40 ticks freezes the entity for 2000 ms. Calling this again
     * overwrites the previous deadline.
     */
    public static void freezePlayer(LivingEntity player, int ticks) {
        player.setMetadata(frozenTag, new FixedMetadataValue(Core.getInstance(), System.currentTimeMillis() + 50L * ticks));
    }

    /**
     * Covers players only, through Bukkit's PlayerMoveEvent.
     */
    public static class SpigotListener implements Listener {

        @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
        public void onPlayerMove(PlayerMoveEvent event) {
            handle(event, event.getPlayer(), event.getFrom(), event.getTo());
        }
    }

    /**
     * Covers living entities through Paper's EntityMoveEvent, so it depends on that Paper API
     * class.
     */
    public static class PaperListener implements Listener {
        @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
        public void onEntityMove(EntityMoveEvent event) {
            handle(event, event.getEntity(), event.getFrom(), event.getTo());
        }
    }

    private static void handle(Cancellable event, LivingEntity entity, Location from, Location to) {
        // Only the x, y and z coordinates are compared, so a frozen entity can still turn its
        // head, since yaw and pitch changes are never blocked.
        if (from.getX() == to.getX() && from.getY() == to.getY() && from.getZ() == to.getZ())
            return; // don't cancel if the entity did not move


        if (!entity.hasMetadata(frozenTag)) {
            return;
        }

        // The deadline is checked lazily on movement. An expired tag is removed here and that move
        // is allowed.
        long endTime = ((MetadataValue) entity.getMetadata(frozenTag).get(0)).asLong();
        if (endTime - System.currentTimeMillis() <= 0L) {
            entity.removeMetadata(frozenTag, Core.getInstance());
            return;
        }
        // Cancelling the move keeps the entity at its previous position for this event.
        event.setCancelled(true);
    }

    public static void setFreezeDisabled(boolean freezeDisabled) {
        FreezeEffect.freezeDisabled = freezeDisabled;
    }

    public static boolean isFreezeDisabled() {
        return freezeDisabled;
    }

    /**
     * @return true if the freeze effect is enabled, false if disabled
     */
    public static boolean isFreezeEnabled() {
        return !isFreezeDisabled();
    }

    // Prepares the character buffer of an encoded string constant
    private static char[] toCharKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1c;
        }
        return chars;
    }

    // Decodes an encoded string constant with the given key
    private static String decodeString(int key, char[] chars) {
        int[] masks = {102, 101, 19, 70, 26, 13, 28};
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
        }
        return new String(chars).intern();
    }
}
