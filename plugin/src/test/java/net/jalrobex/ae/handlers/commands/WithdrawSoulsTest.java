package net.jalrobex.ae.handlers.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.jalrobex.ae.TestServer;
import net.jalrobex.ae.features.souls.SoulsAPI;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

class WithdrawSoulsTest {

    private static ItemStack soulSword(int souls) {
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        ItemMeta meta = sword.getItemMeta();
        meta.setDisplayName("Reaper");
        sword.setItemMeta(meta);
        return SoulsAPI.addSouls(SoulsAPI.enableSouls(sword), souls);
    }

    private static ItemStack gemOf(Player player) {
        return Arrays.stream(player.getInventory().getContents())
                .filter(Objects::nonNull).filter(i -> i.getType() == Material.EMERALD).findFirst().orElse(null);
    }

    private static List<String> lore(ItemStack item) {
        return item.getItemMeta().getLore().stream().map(ChatColor::stripColor).toList();
    }

    @Test
    void withdrawsSoulsIntoAGem() {
        Player player = TestServer.join();
        player.getInventory().setItemInMainHand(soulSword(10));

        assertEquals(List.of(), TestServer.run(player, "/withdrawsouls 4"));

        ItemStack sword = player.getInventory().getItemInMainHand();
        assertEquals(6, SoulsAPI.getSoulsOnItem(sword));
        assertEquals(List.of("Souls Collected: 6"), lore(sword));
        ItemStack gem = gemOf(player);
        assertEquals("Soul Gem [4]", ChatColor.stripColor(gem.getItemMeta().getDisplayName()));
        assertEquals(List.of("Apply to an item to add souls."), lore(gem));
    }

    @Test
    void takesNoMoreThanTheItemHolds() {
        Player player = TestServer.join();
        player.getInventory().setItemInMainHand(soulSword(3));

        TestServer.run(player, "/wsouls 50");

        assertEquals(0, SoulsAPI.getSoulsOnItem(player.getInventory().getItemInMainHand()));
        assertEquals("Soul Gem [3]", ChatColor.stripColor(gemOf(player).getItemMeta().getDisplayName()));
    }

    @Test
    void refusesBadRequestsWithTheirMessages() {
        Player player = TestServer.join();
        player.getInventory().setItemInMainHand(soulSword(5));
        assertEquals(List.of("[AE] Usage: /withdrawsouls <amount>"), TestServer.run(player, "/withdrawsouls"));
        assertEquals(List.of("[AE] five is not a number."), TestServer.run(player, "/withdrawsouls five"));
        assertEquals(List.of("[AE] You need to withdraw at least one soul."), TestServer.run(player, "/withdrawsouls 0"));
        assertEquals(5, SoulsAPI.getSoulsOnItem(player.getInventory().getItemInMainHand()));

        player.getInventory().setItemInMainHand(null);
        assertEquals(List.of("[AE] Hold an item that has souls on it."), TestServer.run(player, "/withdrawsouls 2"));
        player.getInventory().setItemInMainHand(new ItemStack(Material.IRON_SWORD));
        assertEquals(List.of("[AE] Hold an item that has souls on it."), TestServer.run(player, "/withdrawsouls 2"));
        assertNull(gemOf(player));
    }
}
