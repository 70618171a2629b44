package net.jalrobex.ae.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.TestServer;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A data folder of the old layout (no menus folder; menus in config.yml and in files at its top; old effect and
 * trigger names) is converted when the plug-in starts.
 */
class ConvertersTest {

    private static String resource(String name) throws IOException {
        try (InputStream in = ConvertersTest.class.getClassLoader().getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @BeforeAll
    static void oldInstallation() throws IOException {
        // the old files at the top of the data folder: the menus as they are now shipped, one name changed
        for (String menu : List.of("alchemist", "armorSetsPreview", "customcommands", "gkits")) {
            TestServer.dataFile(menu + ".yml", resource("menus/" + menu + ".yml").replace("&8Alchemist", "&5Old Alchemist"));
        }
        // a tinkerer menu of the old format (no version)
        TestServer.dataFile("tinkerer.yml", "inventory:\n  name: '&8Old Tinkerer'\n");
        // a config.yml that lacks most keys: they come from the jar's config.yml
        TestServer.dataFile("config.yml", """
                settings:
                  language: en-us
                enchanter:
                  inventory:
                    name: '&8Old Enchanter'
                confirmation-inventory:
                  name: '&8Old Confirmation'
                messages:
                  command:
                    info: '&7AdvancedEnchantments, old info line'
                """);
        TestServer.dataFile("enchantments.yml", """
                torch:
                  display: '%group-color%Torch'
                  description: Sets the players you hit on fire.
                  applies-to: Swords
                  type: BOW_SHOOT;ATTACK
                  group: LEGENDARY
                  applies:
                    - ALL_SWORD
                  levels:
                    '1':
                      chance: 100
                      effects:
                        - 'FLAME:5 %victim%'
                angler:
                  display: '%group-color%Angler'
                  description: Feeds you when you catch a fish.
                  applies-to: Fishing rods
                  type: FISHING
                  group: SIMPLE
                  applies:
                    - FISHING_ROD
                  levels:
                    '1':
                      effects:
                        - 'ADD_FOOD:2'
                trench:
                  display: '%group-color%Trench'
                  description: Breaks the blocks around the one you mine.
                  applies-to: Pickaxes
                  type: MINING
                  group: ELITE
                  applies:
                    - ALL_PICKAXE
                  levels:
                    '1':
                      effects:
                        - 'TRENCH:5'
                """);
    }

    @Test
    void oldFilesAreConvertedAndTheirEnchantmentsWork() {
        Player attacker = TestServer.join();
        Player victim = TestServer.join();

        assertEquals("BOW_FIRE;ATTACK", YamlFile.ENCHANTMENTS.getString("torch.type"));
        assertEquals(List.of("BURN:5 @Victim"), YamlFile.ENCHANTMENTS.getStringList("torch.levels.1.effects"));
        assertEquals(List.of("CATCH_FISH"), AEnchants.matchEnchant("angler").getTypes());
        assertEquals("&5Old Alchemist", YamlFile.ALCHEMIST.get("inventory.name"));
        assertEquals("&8Old Enchanter", YamlFile.ENCHANTER.get("inventory.name"));
        assertEquals("&8Old Confirmation", YamlFile.ENCHANTER.get("confirmation-inventory.name"));
        assertFalse(YamlFile.CONFIG.contains("messages.command.info"));
        assertEquals("&7AdvancedEnchantments, old info line", Lang.getLangFileConfig().getString("commands.main.info"));
        assertTrue(new File(Core.getInstance().getDataFolder(), "materials.txt").exists());

        attacker.getInventory().setItemInMainHand(AEAPI.applyEnchant("torch", 1, new ItemStack(Material.DIAMOND_SWORD)));
        TestServer.get().attack(attacker, victim, 1);
        assertEquals(100, victim.getFireTicks());
    }

    @Test
    void aConfigLackingKeysTakesThemFromTheJarsConfig() {
        // the plug-in enabled (its orbs, groups and items read keys the short config.yml lacks) and the shop opens
        Player player = TestServer.join();
        TestServer.run(player, "/enchanter");
        assertEquals("Old Enchanter", ChatColor.stripColor(player.getOpenView().getTitle()));
    }

    @Test
    void anOldTrenchOfFiveBreaksAFiveCube() {
        Player player = TestServer.join();
        player.getInventory().setItemInMainHand(AEAPI.applyEnchant("trench", 1, new ItemStack(Material.DIAMOND_PICKAXE)));
        Block center = player.getWorld().getBlockAt(8, 20, 8);
        for (int d = 0; d < 125; d++) center.getRelative(d % 5 - 2, d / 5 % 5 - 2, d / 25 - 2).setType(Material.STONE);

        // TRENCH:5 was converted to BREAK_BLOCK @Trench{r=5}: the whole 5x5x5 cube breaks
        TestServer.get().breakBlock(player, center);
        for (int d = 0; d < 125; d++) assertTrue(center.getRelative(d % 5 - 2, d / 5 % 5 - 2, d / 25 - 2).isEmpty());
    }

    @Test
    void anOldTinkererIsKeptAndTheShippedOneShown() {
        Player player = TestServer.join();
        TestServer.run(player, "/tinkerer");
        assertTrue(new File(Core.getInstance().getDataFolder(), "tinkerer.yml.old").exists());
        assertEquals("Tinkerer", ChatColor.stripColor(player.getOpenView().getTitle()));
        assertEquals("Accept trade",
                ChatColor.stripColor(player.getOpenView().getTopInventory().getItem(49).getItemMeta().getDisplayName()));
    }
}
