package net.jalrobex.ae.handlers.commands.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.jalrobex.ae.TestServer;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchantmentSorting;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.impl.utils.configs.YamlFile;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.junit.jupiter.api.Test;

class EnchantsEditorHandlerTest {

    private static String title(Player player) {
        return ChatColor.stripColor(player.getOpenInventory().getTitle());
    }

    private static void click(Player player, int slot) {
        TestServer.get().click(player, slot, ClickType.LEFT);
    }

    private static List<String> chat(Player player, String message) {
        player.getReceivedMessages().clear();
        TestServer.get().chat(player, message);
        TestServer.get().tick(1);
        return player.getReceivedMessages().stream().map(ChatColor::stripColor).toList();
    }

    private static YamlConfiguration saved() {
        return YamlConfiguration.loadConfiguration(YamlFile.ENCHANTMENTS.getFile());
    }

    @Test
    void changesASettingRefusesAWrongTypeAndCreatesFromTheTemplate() {
        Player player = TestServer.join();
        player.setOp(true);
        try {
            TestServer.run(player, "/ae editor");
            assertEquals("Enchantments Editor", title(player));
            click(player, 0); // lifesteal
            assertEquals("Editing Lifesteal", title(player));
            click(player, 6); // levels
            click(player, 0); // level 1
            assertEquals("Editing Lifesteal levels.1", title(player));

            click(player, 0); // chance
            assertEquals(List.of("levels.1.chance takes a whole number, not often."), chat(player, "often"));
            assertEquals(100, saved().getInt("lifesteal.levels.1.chance"));
            assertEquals("Editing Lifesteal levels.1", title(player));

            click(player, 0);
            chat(player, "40");
            assertEquals(40, saved().getInt("lifesteal.levels.1.chance"));
            assertEquals(40, AEnchants.matchEnchant("lifesteal").getAbility(1).getChance());
            assertEquals("Editing Lifesteal levels.1", title(player));

            click(player, 4); // effects: its list editor
            click(player, 50);
            chat(player, "MESSAGE:hi");
            assertEquals("MESSAGE:hi", saved().getStringList("lifesteal.levels.1.effects").get(3));
            assertEquals("Editing Lifesteal levels.1.effects", title(player));

            TestServer.run(player, "/ae editor");
            click(player, 49); // create
            chat(player, "frost");
            assertEquals("Creating frost", title(player));
            click(player, 0); // display
            chat(player, "Frost");
            assertEquals("Editing Frost", title(player));
            assertEquals("ATTACK_MOB", saved().getString("frost.type"));
            assertTrue(AEnchants.matchEnchant("frost").canBeApplied(Material.DIAMOND_SWORD));
        } finally {
            player.closeInventory();
            YamlFile.ENCHANTMENTS.set("lifesteal.levels.1.chance", 100);
            YamlFile.ENCHANTMENTS.set("lifesteal.levels.1.effects", YamlFile.ENCHANTMENTS.getStringList("lifesteal.levels.1.effects").subList(0, 3));
            YamlFile.ENCHANTMENTS.set("frost", null);
            YamlFile.ENCHANTMENTS.save();
            AEnchants.clear();
            AEnchantmentSorting.start();
        }
    }
}
