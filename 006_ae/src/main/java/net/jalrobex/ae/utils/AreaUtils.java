/*
 * Collects the living entities in a box around a given entity, and holds the helpers that build
 * the metadata key used while probing players. getPlayersInRadius returns one of two sets
 * depending on nonPlayers: players, optionally filtered by a fired zero-damage event, or other
 * living entities except armor stands. Each filter step also checks the array from
 * AManager.getFlags().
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

public class AreaUtils {
    private static final String metadataKey = decrypt(47, prepare(""));

    /**
     * The same radius is passed for x, y and z, so the search area is a cube of half-width radius
     * centred on the entity, not a sphere.
     */
    public static List<LivingEntity> getPlayersInRadius(int radius, Entity entity, boolean checkDamage, boolean damageable, boolean nonPlayers) {
        int[] flags = AManager.getFlags();
        List list = new ArrayList<>();
        if (!nonPlayers) {
            for (Entity nearby : entity.getNearbyEntities(radius, radius, radius)) {
                if (flags == null) {
                    return list;
                }
                if (!(nearby instanceof Player) && flags != null) {
                    continue;
                }
                Player player = (Player) nearby;
                if (checkDamage) {
                    // Fire a zero-damage event so other plugins can decide whether this player may be hit
                    player.setMetadata(metadataKey, new FixedMetadataValue(Core.getInstance(), true));
                    EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(entity, player,
                            EntityDamageEvent.DamageCause.CUSTOM, 0.0);
                    Bukkit.getPluginManager().callEvent(event);
                    // The marker is removed right after dispatch and before the cancel check, so
                    // it exists only while listeners handle this event.
                    player.removeMetadata(metadataKey, Core.getInstance());
                    // With damageable true, only players whose event stayed uncancelled are kept;
                    // with damageable false, only players whose event was cancelled are kept.
                    if (event.isCancelled()) {
                        if (damageable && flags != null) {
                            continue;
                        }
                    } else if (!damageable && flags != null) {
                        continue;
                    }
                }
                list.add(player);
                if (flags == null) {
                    break;
                }
            }
            // Returning here means nonPlayers false yields players only, and the second scan runs
            // just when nonPlayers is true.
            if (flags != null) {
                return list;
            }
        }
        for (Entity nearby : entity.getNearbyEntities(radius, radius, radius)) {
            // This keeps every living entity except players and armor stands, so the two modes
            // return disjoint sets.
            if (!(nearby instanceof LivingEntity) && flags != null || nearby instanceof Player && flags != null
                    || nearby instanceof ArmorStand && flags != null) {
                continue;
            }
            list.add((LivingEntity) nearby);
            if (flags == null) {
                break;
            }
        }
        return list;
    }

    /**
     * Only arrays shorter than two chars are changed, by XORing the first char with 0x6b; longer
     * input passes through unchanged.
     */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6b;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a rotating XOR mask
    private static String decrypt(int key, char[] chars) {
        // Each char is XORed with key ^ mask, and the mask cycles every seven positions; with key
        // 47, index 8 uses mask 75, giving XOR value 100. Since XOR undoes itself, applying the
        // same key twice restores the input.
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 37;
                    break;
                case 1:
                    mask = 75;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 126;
                    break;
                case 4:
                    mask = 118;
                    break;
                case 5:
                    mask = 39;
                    break;
                default:
                    mask = 107;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }
}
