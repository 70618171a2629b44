/*
 * Moves money from target to damager through Core's economy, capped at the target's balance: with
 * a balance of 30 and money of 50, the amount moved is 30.
 */
package net.jalrobex.ae.enchanthandler.effects;

import net.jalrobex.ae.Core;

import org.bukkit.entity.Player;

class StealMoney {
    public static void forArguments(Player target, Player damager, double money) {
        double stealMoney = Math.min(Core.getEconomy().getBalance(target), money);
        Core.getEconomy().withdrawPlayer(target, stealMoney);
        Core.getEconomy().depositPlayer(damager, stealMoney);
    }
}
