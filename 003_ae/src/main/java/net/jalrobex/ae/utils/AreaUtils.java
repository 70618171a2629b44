/*
 * Collects living entities around a given entity: either players, optionally filtered by a
 * simulated attack, or non-player mobs. For players, an optional probe fires a zero-damage
 * EntityDamageByEntityEvent from the source entity to the player. A metadata key is set on the
 * player only while that event runs, and the player is kept or dropped depending on whether a
 * listener cancelled the event. The key's text is built once at class load by the two private
 * string helpers at the bottom.
 */
package net.jalrobex.ae.utils;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.Core;

import org.bukkit.Bukkit;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.metadata.FixedMetadataValue;

/*
 * Retrieves information about certain area
 */
public class AreaUtils {
    /**
     * Built once at class load: toCharsDecoded prepares the chars, then decodeString unmasks them
     * with seed 35.
     */
    private static final String bypassMetadataKey = decodeString(35, toCharsDecoded(""));

    /**
     * The radius is passed as all three half-sizes of Bukkit's box search, so the area is a cube
     * of side 2 × radius, not a sphere, and the entity itself is not included. With
     * includeIfNotPlayer false the result holds only players. With it true the player pass is
     * skipped and the result holds only living entities that are neither players nor armor stands.
     * A non-zero AManager state ends a scan early.
     */
    public static List<LivingEntity> getPlayersInRadius(int radius, Entity entity, boolean skipCheckForProtection, boolean includeIfProtectionCheckFailed, boolean includeIfNotPlayer) {
        int state = AManager.getState();
        List<LivingEntity> validTargets = new ArrayList<>();
        if (!includeIfNotPlayer) {
            for (Entity nearby : entity.getNearbyEntities(radius, radius, radius)) {
                if (state != 0) return validTargets;
                if (!(nearby instanceof Player) && state == 0) continue;
                Player player = (Player) nearby;
                if (skipCheckForProtection) {
                    // The key is set before the event fires so that listeners handling this probe
                    // can see it, and it is removed right after so it does not stay on the player.
                    player.setMetadata(bypassMetadataKey, new FixedMetadataValue(Core.getInstance(), true));
                    // Zero damage with cause CUSTOM: the event only asks whether listeners would
                    // cancel a hit from entity on this player.
                    EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(entity, player, EntityDamageEvent.DamageCause.CUSTOM, 0);
                    Bukkit.getPluginManager().callEvent(event);
                    player.removeMetadata(bypassMetadataKey, Core.getInstance());

                    // As written, includeIfProtectionCheckFailed true keeps only players whose
                    // event was not cancelled, and false keeps only players whose event was
                    // cancelled.
                    if (event.isCancelled()) {
                        if (includeIfProtectionCheckFailed && state == 0) {
                            continue;
                        }
                    } else if (!includeIfProtectionCheckFailed && state == 0) {
                        continue;
                    }
                }
                validTargets.add(player);
                if (state != 0) break;
            }
            if (state == 0) return validTargets;
        }
        // Reached when includeIfNotPlayer is true; players, armor stands and non-living entities
        // are skipped, so this pass yields only other living entities.
        for (Entity nearby : entity.getNearbyEntities(radius, radius, radius)) {
            if ((!(nearby instanceof LivingEntity) && state == 0)
                    || (nearby instanceof Player && state == 0)
                    || (nearby instanceof ArmorStand && state == 0)) continue;
            validTargets.add((LivingEntity) nearby);
            if (state != 0) break;
        }
        return validTargets;
    }

    // String utils
    private static char[] toCharsDecoded(String string) {
        char[] encoded = string.toCharArray();
        // Only arrays shorter than two chars are touched, and then only their first char is XORed
        // with 5; longer input comes back unchanged.
        if (encoded.length < 2) {
            encoded[0] = (char) (encoded[0] ^ 5);
        }
        return encoded;
    }

    // Decodes a string constant in place, xoring each char with the seed and a rotating key
    private static String decodeString(int initSeed, char[] chars) {
        // The input array is overwritten, so the caller's char[] holds the result afterwards.
        char[] decoded = chars;
        int seed = initSeed;
        for (int i = 0; decoded.length > i; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 22;
                    break;
                case 4:
                    key = 64;
                    break;
                case 5:
                    key = 63;
                    break;
                default:
                    key = 5;
                    break;
            }
            // The mask is seed ^ key; called with seed 35, index 0 uses 35 ^ 33 = 2, and index 7
            // reuses the index-0 key.
            decoded[i] = (char) (decoded[i] ^ (seed ^ key));
        }
        // intern() returns the canonical pooled instance of the result.
        return new String(decoded).intern();
    }
}
