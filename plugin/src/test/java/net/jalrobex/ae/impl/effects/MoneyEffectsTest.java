package net.jalrobex.ae.impl.effects;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.TestServer;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchantmentSorting;
import net.jalrobex.ae.impl.utils.configs.YamlFile;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MoneyEffectsTest {

    @BeforeAll
    static void installVault() {
        TestServer.install("Vault");
    }

    @Test
    void moneyEffectsMoveVaultBalances() {
        TestServer.get();
        YamlFile.ENCHANTMENTS.set("greed.display", "Greed");
        YamlFile.ENCHANTMENTS.set("greed.description", "Takes money from the players you hit.");
        YamlFile.ENCHANTMENTS.set("greed.type", "ATTACK");
        YamlFile.ENCHANTMENTS.set("greed.group", "SIMPLE");
        YamlFile.ENCHANTMENTS.set("greed.applies", List.of("ALL_SWORD"));
        YamlFile.ENCHANTMENTS.set("greed.levels.1.effects", List.of("STEAL_MONEY:30", "ADD_MONEY:5", "REMOVE_MONEY:1 @Victim"));
        AEnchantmentSorting.start();
        Player attacker = TestServer.join();
        Player victim = TestServer.join();
        attacker.getInventory().setItemInMainHand(AEAPI.applyEnchant("greed", 1, new ItemStack(Material.IRON_SWORD)));
        Core.getEconomy().depositPlayer(victim, 100);

        TestServer.get().attack(attacker, victim, 1);

        assertEquals(35, Core.getEconomy().getBalance(attacker));
        assertEquals(69, Core.getEconomy().getBalance(victim));
    }
}
