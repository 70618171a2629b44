package net.jalrobex.ae.enchantmentTable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import net.jalrobex.ae.TestServer;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.impl.utils.configs.YamlFile;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class EnchantmentTableTest {

    /** The item in the table after the player enchanted a new one of the material with the offer button. */
    private static ItemStack enchant(Player player, Material material, int button) {
        player.setLevel(50);
        assertTrue(TestServer.get().enchant(player, new ItemStack(material), button));
        TestServer.get().tick(1);
        return player.getOpenInventory().getItem(0);
    }

    @Test
    void enchantingMayAddCustomEnchantmentsWithinTheFreeSlots() {
        Player player = TestServer.join();
        ETableHandler table = ETableHandler.getTableHandler();
        table.set("chance", 100);
        table.set("groupChances", Map.of("ELITE", 1));
        table.init();
        try {
            ItemStack sword = enchant(player, Material.DIAMOND_SWORD, 2);
            assertEquals(Map.of(Enchantment.DAMAGE_ARTHROPODS, 3), sword.getEnchantments());
            assertFalse(AEAPI.getEnchantmentsOnItem(sword).isEmpty());
            assertTrue(AEAPI.getEnchantmentsOnItem(sword).keySet().stream()
                    .allMatch(e -> AEnchants.matchEnchant(e).getGroup().getName().equals("ELITE")));
            assertEquals(47, player.getLevel());

            YamlFile.CONFIG.set("slots.max", 1);
            assertEquals(1, AEAPI.getEnchantmentsOnItem(enchant(player, Material.DIAMOND_SWORD, 2)).size());
            YamlFile.CONFIG.set("slots.max", 0);
            assertEquals(Map.of(), AEAPI.getEnchantmentsOnItem(enchant(player, Material.DIAMOND_SWORD, 2)));

            YamlFile.CONFIG.reload();
            table.set("chance", 0);
            table.init();
            ItemStack plain = enchant(player, Material.DIAMOND_SWORD, 0);
            assertEquals(Map.of(Enchantment.DAMAGE_ALL, 1), plain.getEnchantments());
            assertEquals(Map.of(), AEAPI.getEnchantmentsOnItem(plain));
        } finally {
            YamlFile.CONFIG.reload();
            table.reload();
            table.init();
        }
    }

    @Test
    void enchantingABookMayGiveACustomBookOfTheButtonsGroup() {
        Player player = TestServer.join();
        int custom = 0;
        for (int i = 0; i < 60; i++) {
            ItemStack book = enchant(player, Material.BOOK, 1);
            if (AEAPI.isCustomEnchantBook(book)) {
                custom++;
                assertEquals("ELITE", AEnchants.matchEnchant(AEAPI.getBookEnchantment(book)).getGroup().getName(), book::toString);
            } else {
                assertEquals(Material.ENCHANTED_BOOK, book.getType());
            }
        }
        assertTrue(custom > 0 && custom < 60, custom + " custom books");
    }
}
