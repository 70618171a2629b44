package net.jalrobex.ae.impl.utils.economy;

import org.bukkit.entity.Player;

/**
 * Something a player pays with.
 */
public interface AdvancedEconomy {
    double getBalance(Player player);

    void giveUser(Player player, double amount);

    /**
     * @return false, taking nothing, when the player has less than the amount
     */
    boolean chargeUser(Player player, double amount);
}
