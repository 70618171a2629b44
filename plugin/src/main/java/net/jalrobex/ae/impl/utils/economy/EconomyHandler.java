package net.jalrobex.ae.impl.utils.economy;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.entity.Player;

/**
 * The economies by name: "EXP" (experience points) and "LEVELS" (experience levels).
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
    }

    /**
     * @return the economy of that name, or null if there is none
     */
    public AdvancedEconomy getEcon(String type) {
        return economies.get(type.toUpperCase(Locale.ROOT));
    }
}
