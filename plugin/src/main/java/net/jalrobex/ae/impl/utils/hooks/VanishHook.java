/*
 * Implementations report whether a given player is vanished.
 */
package net.jalrobex.ae.impl.utils.hooks;

import org.bukkit.entity.Player;

public interface VanishHook {
    public boolean isPlayerVanished(Player player);
}
