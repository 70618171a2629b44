package net.jalrobex.ae.impl.effects;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.TestServer;
import net.jalrobex.ae.api.AEAPI;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class MoneyEffectsTest {

    @Test
    void moneyEffectsMoveVaultBalances() {
        Player attacker = TestServer.join();
        Player victim = TestServer.join();
        attacker.getInventory().setItemInMainHand(AEAPI.applyEnchant("greed", 1, new ItemStack(Material.IRON_SWORD)));
        Core.getEconomy().depositPlayer(victim, 100);

        TestServer.get().attack(attacker, victim, 1);

        assertEquals(35, Core.getEconomy().getBalance(attacker));
        assertEquals(69, Core.getEconomy().getBalance(victim));
    }
}
