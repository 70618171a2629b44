// Stand-in for Bukkit's org.bukkit.OfflinePlayer: a player who may or may not be online; an online Player is one.
package org.bukkit;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
    boolean isOnline();

    /** @return the online player, or null */
    Player getPlayer();
}
