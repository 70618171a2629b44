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

    private static final String damageMarkerKey = decodeString(5, toXorChars("\u0016T\u007f\u000e\u000f^%(RH\n\u001eP"));

    public static List<LivingEntity> getPlayersInRadius(int radius, Entity entity, boolean sendDamageEvent, boolean checkForCancellation, boolean nonPlayers) {
        List<LivingEntity> players = new ArrayList<LivingEntity>();
        if (!nonPlayers) {
            for(Entity aoe : entity.getNearbyEntities(radius, radius, radius)) {
                if (!(aoe instanceof Player)) {
                    continue;
                }

                Player nearbyPlayer = (Player)aoe;
                if (sendDamageEvent) {
                    nearbyPlayer.setMetadata(damageMarkerKey, new FixedMetadataValue(Core.getInstance(), true));
                    EntityDamageByEntityEvent damageEvent = new EntityDamageByEntityEvent(entity, nearbyPlayer, EntityDamageEvent.DamageCause.CUSTOM, 0.0);
                    Bukkit.getPluginManager().callEvent(damageEvent);
                    nearbyPlayer.removeMetadata(damageMarkerKey, Core.getInstance());
                    if (damageEvent.isCancelled()) {
                        if (checkForCancellation) {
                            continue;
                        }
                    } else if (!checkForCancellation) {
                        continue;
                    }
                }

                players.add(nearbyPlayer);
            }

            return players;
        }

        for(Entity aoe : entity.getNearbyEntities(radius, radius, radius)) {
            if (aoe instanceof LivingEntity) {
                if (aoe instanceof Player || aoe instanceof ArmorStand) {
                    continue;
                }

                players.add((LivingEntity)aoe);
            }
        }

        return players;
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 65;
        }

        return chars;
    }

    // Reverses the XOR masking of an encoded string constant
    private static String decodeString(int seed, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 114;
                    break;
                case 1:
                    mask = 52;
                    break;
                case 2:
                    mask = 37;
                    break;
                case 3:
                    mask = 106;
                    break;
                case 4:
                    mask = 120;
                    break;
                case 5:
                    mask = 62;
                    break;
                default:
                    mask = 65;
                    break;
            }

            chars[index] = (char) (chars[index] ^ (seed ^ mask));
        }

        return (new String(chars)).intern();
    }
}
