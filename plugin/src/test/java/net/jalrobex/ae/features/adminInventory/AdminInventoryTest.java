package net.jalrobex.ae.features.adminInventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.jalrobex.ae.TestServer;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchantmentSorting;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class AdminInventoryTest {

    private static String title(Player player) {
        return ChatColor.stripColor(player.getOpenInventory().getTitle());
    }

    private static List<String> names(Player player) {
        Inventory top = player.getOpenInventory().getTopInventory();
        return Arrays.stream(top.getContents()).filter(Objects::nonNull)
                .map(i -> ChatColor.stripColor(i.getItemMeta().getDisplayName())).toList();
    }

    @Test
    void browsesPagesGivesBooksEnchantsAndSearches() {
        Server server = TestServer.get();
        for (int i = 0; i < 50; i++) { // 64 enchantments: two pages
            YamlFile.ENCHANTMENTS.set("page" + i + ".display", "Page " + i);
            YamlFile.ENCHANTMENTS.set("page" + i + ".description", "x");
            YamlFile.ENCHANTMENTS.set("page" + i + ".group", "SIMPLE");
            YamlFile.ENCHANTMENTS.set("page" + i + ".type", "ATTACK");
            YamlFile.ENCHANTMENTS.set("page" + i + ".levels.1.effects", List.of("MESSAGE:x"));
        }
        AEnchantmentSorting.start();
        Player player = TestServer.join();
        player.setOp(true);
        player.getInventory().setItemInMainHand(new ItemStack(Material.DIAMOND_SWORD));
        try {
            TestServer.run(player, "/ae admin");
            assertEquals("AE Admin (1)", title(player));
            assertEquals("Enchantment Angler", names(player).get(0));
            assertEquals(45 + 3, names(player).size()); // enchantments, close, next, search

            server.click(player, 50, ClickType.LEFT);
            assertEquals("AE Admin (2)", title(player));
            server.click(player, 48, ClickType.LEFT);
            assertEquals("AE Admin (1)", title(player));

            server.click(player, names(player).indexOf("Enchantment Lifesteal"), ClickType.LEFT); // its books
            assertEquals("AE Books: lifesteal", title(player));
            assertEquals(List.of("Lifesteal I", "Lifesteal II", "Back"), names(player));

            server.click(player, 1, ClickType.LEFT);
            ItemStack book = player.getInventory().getItem(1);
            assertEquals(2, AEAPI.getBookEnchantmentLevel(book));
            assertEquals(3, book.getItemMeta().getLore().size()); // without the two click hints
            server.click(player, 37, ClickType.LEFT); // the same book in his own hotbar gives no copy
            assertNull(player.getInventory().getItem(2));

            server.click(player, 0, ClickType.RIGHT);
            assertTrue(AEAPI.hasCustomEnchant("lifesteal", player.getInventory().getItemInMainHand()));

            server.click(player, 8, ClickType.LEFT); // back
            assertEquals("AE Admin (1)", title(player));
            server.click(player, 52, ClickType.LEFT);
            assertNull(player.getOpenView());
            server.chat(player, "steal");
            server.tick(1);
            assertEquals(List.of("Enchantment Lifesteal", "Close the page.", "Search for Enchantment"), names(player));
        } finally {
            for (int i = 0; i < 50; i++) YamlFile.ENCHANTMENTS.set("page" + i, null);
            AEnchantmentSorting.start();
        }
    }

    @Test
    void afterCancelTheNextChatLineIsChat() {
        Server server = TestServer.get();
        Player player = TestServer.join();
        player.setOp(true);
        TestServer.run(player, "/ae admin");
        server.click(player, 52, ClickType.LEFT);
        assertFalse(server.chat(player, "cancel"));
        assertEquals("Search canceled.", ChatColor.stripColor(player.getReceivedMessages().get(player.getReceivedMessages().size() - 1)));

        assertTrue(server.chat(player, "steal"));
        server.tick(1);
        assertNull(player.getOpenView());
    }
}
