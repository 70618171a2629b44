package net.jalrobex.ae.impl.utils.economy;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.jalrobex.ae.Core;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;

/**
 * The economies by name: "EXP" (experience points), "LEVELS" (experience levels) and, when Vault is installed, "VAULT".
 */
public class EconomyHandler {
    private final Map<String, AdvancedEconomy> economies = new HashMap<>();

    public EconomyHandler() {
        economies.put("EXP", new AdvancedEconomy() {
            public double getBalance(Player player) {
                return player.getTotalExperience();
            }

            public boolean chargeUser(Player player, double amount) {
                if (player.getTotalExperience() < amount) return false;
                player.setTotalExperience(player.getTotalExperience() - (int) amount);
                return true;
            }

            public void giveUser(Player player, double amount) {
                player.giveExp((int) amount);
            }
        });
        economies.put("LEVELS", new AdvancedEconomy() {
            public double getBalance(Player player) {
                return player.getLevel();
            }

            public boolean chargeUser(Player player, double amount) {
                if (player.getLevel() < amount) return false;
                player.setLevel(player.getLevel() - (int) amount);
                return true;
            }

            public void giveUser(Player player, double amount) {
                player.giveExpLevels((int) amount);
            }
        });
        Economy vault = Core.getEconomy();
        if (vault != null) economies.put("VAULT", new AdvancedEconomy() {
            public double getBalance(Player player) {
                return vault.getBalance(player);
            }

            public boolean chargeUser(Player player, double amount) {
                if (vault.getBalance(player) < amount) return false;
                vault.withdrawPlayer(player, amount);
                return true;
            }

            public void giveUser(Player player, double amount) {
                vault.depositPlayer(player, amount);
            }
        });
    }

    /**
     * @return the economy of that name, or null if there is none
     */
    public AdvancedEconomy getEcon(String type) {
        return economies.get(type.toUpperCase(Locale.ROOT));
    }
}
