package net.jalrobex.ae.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.jalrobex.ae.TestServer;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** A data folder that holds only a config.yml written by hand: nothing to convert, the shipped menus are written. */
class ShortConfigTest {

    @Test
    void aHandWrittenConfigKeepsTheShippedMenus() {
        TestServer.dataFile("config.yml", "settings:\n  language: en-us\n");
        Player player = TestServer.join();
        TestServer.run(player, "/alchemist");
        assertEquals("Alchemist", ChatColor.stripColor(player.getOpenView().getTitle()));
        TestServer.run(player, "/enchanter");
        assertEquals("Enchanter", ChatColor.stripColor(player.getOpenView().getTitle()));
    }
}
