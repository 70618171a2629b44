package net.jalrobex.ae.features.souls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.jalrobex.ae.TestServer;
import net.jalrobex.ae.api.AEAPI;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class SoulsTest {

    private static Player holding(ItemStack item, int souls) {
        Player player = TestServer.join();
        player.getInventory().setItemInMainHand(SoulsAPI.addSouls(SoulsAPI.enableSouls(item), souls));
        return player;
    }

    private static int souls(Player player) {
        return SoulsAPI.getSoulsOnItem(player.getInventory().getItemInMainHand());
    }

    private static List<String> chat(Player player) {
        List<String> lines = player.getReceivedMessages().stream().map(ChatColor::stripColor).toList();
        player.getReceivedMessages().clear();
        return lines;
    }

    @Test
    void killsAddSoulsToTheItemInHand() {
        Player player = holding(new ItemStack(Material.DIAMOND_SWORD), 0);
        LivingEntity zombie = (LivingEntity) player.getWorld().spawnEntity(player.getLocation(), EntityType.ZOMBIE);

        TestServer.get().attack(player, zombie, 100);
        assertEquals(1, souls(player));
        TestServer.get().attack(player, TestServer.join(), 100);
        assertEquals(2, souls(player));
        assertEquals(List.of("Souls Collected: 2"), player.getInventory().getItemInMainHand().getItemMeta().getLore()
                .stream().map(ChatColor::stripColor).filter(l -> l.startsWith("Souls")).toList());

        Player plain = TestServer.join();
        plain.getInventory().setItemInMainHand(new ItemStack(Material.DIAMOND_SWORD));
        TestServer.get().attack(plain, TestServer.join(), 100);
        assertEquals(0, souls(plain));
    }

    @Test
    void aSoulCostIsSpentOrStopsTheEnchantment() {
        Player victim = TestServer.join();
        Player player = holding(AEAPI.applyEnchant("soulstrike", 1, new ItemStack(Material.DIAMOND_SWORD)), 3);
        chat(player);

        TestServer.get().attack(player, victim, 1);
        assertEquals(List.of("Your souls burn " + victim.getName() + "."), chat(player));
        assertEquals(1, souls(player));
        assertTrue(victim.getFireTicks() > 0);

        TestServer.get().attack(player, victim, 1);
        assertEquals(List.of(), chat(player));
        assertEquals(1, souls(player));

        player.addPermission("ae.bypass.souls");
        TestServer.get().attack(player, victim, 1);
        assertEquals(List.of("Your souls burn " + victim.getName() + "."), chat(player));
        assertEquals(1, souls(player));
    }
}
