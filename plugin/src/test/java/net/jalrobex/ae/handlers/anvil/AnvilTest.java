package net.jalrobex.ae.handlers.anvil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import net.jalrobex.ae.TestServer;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.APloppableEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.books.BookMaker;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.junit.jupiter.api.Test;

class AnvilTest {

    private static ItemStack sword(String enchantment, int level) {
        return AEAPI.applyEnchant(enchantment, level, new ItemStack(Material.DIAMOND_SWORD));
    }

    private static ItemStack sword(Enchantment enchantment, int level) {
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        sword.addUnsafeEnchantment(enchantment, level);
        return sword;
    }

    private static ItemStack book(Enchantment enchantment, int level) {
        ItemStack book = new ItemStack(Material.ENCHANTED_BOOK);
        EnchantmentStorageMeta meta = (EnchantmentStorageMeta) book.getItemMeta();
        meta.addStoredEnchant(enchantment, level, true);
        book.setItemMeta(meta);
        return book;
    }

    private static ItemStack result(ItemStack left, ItemStack right) {
        ItemStack result = TestServer.get().useAnvil(TestServer.join(), left, right, null).getItem(2);
        return result == null || result.getType().isAir() ? null : result;
    }

    private static void setAnvil(String path, Object value) {
        YamlFile.ANVIL.set(path, value);
        YamlFile.ANVIL.save();
        HandlerList.unregisterAll(AnvilEvent.getInstance());
        AnvilEvent.getInstance().init();
    }

    @Test
    void aCustomBookGoesOntoAnItemForLevels() {
        Player player = TestServer.join();
        player.setLevel(10);
        ItemStack book = BookMaker.createABook(new APloppableEnchantment(100, 0, AEnchants.matchEnchant("lifesteal"), 1, player));
        InventoryView view = TestServer.get().useAnvil(player, new ItemStack(Material.DIAMOND_SWORD), book, null);

        assertEquals(Map.of("lifesteal", 1), AEAPI.getEnchantmentsOnItem(view.getItem(2)));
        assertEquals(1, ((AnvilInventory) view.getTopInventory()).getRepairCost());
        TestServer.get().click(player, 2, ClickType.LEFT);
        assertEquals(Map.of("lifesteal", 1), AEAPI.getEnchantmentsOnItem(player.getItemOnCursor()));
        assertNull(view.getItem(0));
        assertNull(view.getItem(1));
        assertEquals(9, player.getLevel());
    }

    @Test
    void itemsMergeByTheAnvilsRules() {
        // two items with the same enchantment give its next level, with a repair cost that rises with each use
        ItemStack merged = result(sword("lifesteal", 1), sword("lifesteal", 1));
        assertEquals(Map.of("lifesteal", 2), AEAPI.getEnchantmentsOnItem(merged));
        assertEquals(1, NBTapi.getInt("RepairCost", merged));
        // not past the enchantment's highest level
        assertNull(result(sword("lifesteal", 2), sword("lifesteal", 2)));
        // two books of an enchantment that is no longer registered give nothing, and the anvil handler does not fail
        ItemStack book = NBTapi.addNBTTag("ae_book", "gone", BookMaker.createABook(
                new APloppableEnchantment(100, 0, AEnchants.matchEnchant("lifesteal"), 1, TestServer.join())));
        assertEquals(List.of(), TestServer.logged(Bukkit.getLogger(), () -> assertNull(result(book, book.clone()))));
        // illegal vanilla combinations are refused unless allowed
        assertNull(result(sword(Enchantment.DAMAGE_ALL, 1), book(Enchantment.DAMAGE_UNDEAD, 1)));
        assertEquals(Map.of(Enchantment.DAMAGE_ALL, 1, Enchantment.DURABILITY, 1),
                result(sword(Enchantment.DAMAGE_ALL, 1), book(Enchantment.DURABILITY, 1)).getEnchantments());
        try {
            setAnvil("allow-illegal-vanilla-enchant-combinations", true);
            assertEquals(Map.of(Enchantment.DAMAGE_ALL, 1, Enchantment.DAMAGE_UNDEAD, 1),
                    result(sword(Enchantment.DAMAGE_ALL, 1), book(Enchantment.DAMAGE_UNDEAD, 1)).getEnchantments());
            // the highest vanilla levels of anvil.yml
            assertEquals(Map.of(Enchantment.DAMAGE_ALL, 4), result(sword(Enchantment.DAMAGE_ALL, 3), book(Enchantment.DAMAGE_ALL, 3)).getEnchantments());
            setAnvil("levels.Sharpness", 3);
            assertNull(result(sword(Enchantment.DAMAGE_ALL, 3), book(Enchantment.DAMAGE_ALL, 3)));
            // a disabled anvil merges nothing
            setAnvil("enabled", false);
            assertNull(result(sword("lifesteal", 1), sword("lifesteal", 1)));
        } finally {
            YamlFile.ANVIL.set("levels.Sharpness", 5);
            YamlFile.ANVIL.set("allow-illegal-vanilla-enchant-combinations", false);
            setAnvil("enabled", true);
        }
        assertTrue(AEAPI.getEnchantmentsOnItem(result(sword("lifesteal", 1), sword("lifesteal", 1))).containsKey("lifesteal"));
    }
}
