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

import org.bukkit.Material;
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
        for (String menu : List.of("alchemist", "armorSetsPreview", "customcommands", "gkits", "tinkerer")) {
            TestServer.dataFile(menu + ".yml", resource("menus/" + menu + ".yml").replace("&8Alchemist", "&5Old Alchemist"));
        }
        TestServer.dataFile("config.yml", resource("config.yml") + """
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
}
