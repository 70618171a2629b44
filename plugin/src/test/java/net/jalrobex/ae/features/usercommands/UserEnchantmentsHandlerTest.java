package net.jalrobex.ae.features.usercommands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.jalrobex.ae.TestServer;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchantmentSorting;
import net.jalrobex.ae.impl.utils.configs.YamlFile;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class UserEnchantmentsHandlerTest {

    private static String title(Player player) {
        return ChatColor.stripColor(player.getOpenInventory().getTitle());
    }

    private static List<String> names(Player player) {
        return Arrays.stream(player.getOpenInventory().getTopInventory().getContents()).filter(Objects::nonNull)
                .map(i -> ChatColor.stripColor(i.getItemMeta().getDisplayName())).filter(n -> !n.isBlank()).toList();
    }

    private static void click(Player player, int slot) {
        TestServer.get().click(player, slot, ClickType.LEFT);
    }

    @Test
    void browsesGroupsPagesAndAnEnchantmentsDetailAndGoesBack() {
        Server server = TestServer.get();
        for (int i = 0; i < 29; i++) { // 29 more legendary enchantments: two pages of 27
            YamlFile.ENCHANTMENTS.set("page" + i + ".display", "Page " + i);
            YamlFile.ENCHANTMENTS.set("page" + i + ".description", "x");
            YamlFile.ENCHANTMENTS.set("page" + i + ".applies-to", "Swords");
            YamlFile.ENCHANTMENTS.set("page" + i + ".group", "LEGENDARY");
            YamlFile.ENCHANTMENTS.set("page" + i + ".type", "ATTACK");
            YamlFile.ENCHANTMENTS.set("page" + i + ".levels.1.effects", List.of("MESSAGE:x"));
        }
        AEnchantmentSorting.start();
        Player player = TestServer.join();
        try {
            TestServer.run(player, "/enchantments"); // the alias
            assertEquals("Server Enchantments", title(player));
            assertEquals(List.of("Simple Enchantments", "Elite Enchantments", "Legendary Enchantments"), names(player));

            click(player, 15);
            assertEquals("Legendary Enchantments", title(player));
            assertEquals(27 + 2, names(player).size()); // a page of enchantments, go back, next page
            assertEquals("Next Page", names(player).get(28));
            click(player, 34);
            assertEquals(List.of("Page 26", "Page 27", "Page 28", "Go Back", "Previous Page"), names(player));
            click(player, 33);
            assertEquals("Lifesteal", names(player).get(0));

            click(player, 29); // go back
            assertEquals("Server Enchantments", title(player));

            TestServer.run(player, "/enchants");
            click(player, 13);
            assertEquals("Executioner", names(player).get(0));
            ItemStack book = player.getOpenInventory().getTopInventory().getItem(0);
            assertTrue(ChatColor.stripColor(String.join("|", book.getItemMeta().getLore())).contains("Applies to: Swords and axes"));

            click(player, 0); // its detail
            assertEquals("Executioner (Elite)", title(player));
            assertEquals(List.of("Executioner I", "Go Back"), names(player));
            assertTrue(ChatColor.stripColor(String.join("|", player.getOpenInventory().getTopInventory().getItem(0)
                    .getItemMeta().getLore())).contains("Type: ATTACK_MOB|Applies to: Swords and axes|Chance: 100.0%"));
            click(player, 0); // nothing is taken out
            assertTrue(player.getItemOnCursor().getType().isAir());

            click(player, 13);
            assertEquals("Elite Enchantments", title(player));
        } finally {
            player.closeInventory();
            for (int i = 0; i < 29; i++) YamlFile.ENCHANTMENTS.set("page" + i, null);
            AEnchantmentSorting.start();
        }
    }
}
