package net.jalrobex.ae.impl.utils.economy;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.features.souls.SoulsAPI;
import net.jalrobex.ae.impl.effects.effects.actions.utils.ItemInHand;
import net.milkbowl.vault.economy.Economy;

import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ExperienceManager;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * The economies by name: "EXP" (experience points), "LEVELS" (experience levels), "DIAMONDS", "EMERALDS" and
 * "GOLD_INGOTS" (carried items), "SOULS" (on the held item) and, when Vault is installed, "VAULT".
 */
public class EconomyHandler {
    private final Map<String, AdvancedEconomy> economies = new HashMap<>();

    public EconomyHandler() {
        economies.put("EXP", new AdvancedEconomy() {
            public double getBalance(Player player) {
                return new ExperienceManager(player).getTotalExperience();
            }

            public boolean chargeUser(Player player, double amount) {
                if (getBalance(player) < amount) return false;
                new ExperienceManager(player).setTotalExperience((int) getBalance(player) - (int) amount);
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
        for (Material material : new Material[]{Material.DIAMOND, Material.EMERALD, Material.GOLD_INGOT}) {
            economies.put(material.name() + "S", items(material));
        }
        economies.put("SOULS", new AdvancedEconomy() {
            public double getBalance(Player player) {
                ItemStack held = new ItemInHand(player).get();
                return held == null ? 0 : SoulsAPI.getSoulsOnItem(held);
            }

            public boolean chargeUser(Player player, double amount) {
                if (getBalance(player) < amount) return false;
                new ItemInHand(player).set(SoulsAPI.useSouls(new ItemInHand(player).get(), (int) amount));
                return true;
            }

            public void giveUser(Player player, double amount) {
                new ItemInHand(player).set(SoulsAPI.addSouls(new ItemInHand(player).get(), (int) amount));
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
     * An economy counted in the items of a material that the player carries.
     */
    private static AdvancedEconomy items(Material material) {
        return new AdvancedEconomy() {
            public double getBalance(Player player) {
                return AManager.getAmount(player, material);
            }

            public boolean chargeUser(Player player, double amount) {
                if (!AManager.hasAmount(player, material, (int) amount)) return false;
                AManager.removeItems(player.getInventory(), material, (int) amount);
                return true;
            }

            public void giveUser(Player player, double amount) {
                AManager.giveItem(player, new ItemStack(material, (int) amount));
            }
        };
    }

    /**
     * @return the economy of that name, or null if there is none
     */
    public AdvancedEconomy getEcon(String type) {
        return economies.get(type.toUpperCase(Locale.ROOT));
    }
}
