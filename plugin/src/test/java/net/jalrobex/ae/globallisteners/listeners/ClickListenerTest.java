package net.jalrobex.ae.globallisteners.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.TestServer;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.APloppableEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.books.BookMaker;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.items.item.WhiteScroll;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

public class ClickListenerTest {

    public static ItemStack book(String enchantment, int level, int success, int destroy) {
        return BookMaker.createABook(new APloppableEnchantment(success, destroy, AEnchants.matchEnchant(enchantment), level, null));
    }

    /** Puts the item in inventory slot 9, the other on the cursor, and clicks the item; returns the chat sent. */
    public static List<String> drop(Player player, ItemStack cursor, ItemStack item) {
        player.getInventory().setItem(9, item);
        player.setItemOnCursor(cursor);
        player.getReceivedMessages().clear();
        TestServer.get().click(player, 9, ClickType.LEFT);
        return player.getReceivedMessages().stream().map(ChatColor::stripColor).toList();
    }

    public static boolean empty(ItemStack item) {
        return item == null || item.getType() == Material.AIR;
    }

    static ItemStack sword(String enchantment, int level) {
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        return enchantment == null ? sword : AEAPI.applyEnchant(enchantment, level, sword);
    }

    @Test
    void aBookDroppedOntoAnItemAppliesIt() {
        Player player = TestServer.join();

        List<String> chat = drop(player, book("lifesteal", 1, 100, 0), sword(null, 0));

        ItemStack sword = player.getInventory().getItem(9);
        assertEquals(1, NBTapi.getLevel("lifesteal", sword));
        assertTrue(empty(player.getItemOnCursor()));
        assertEquals(List.of("[AE] The book applied lifesteal to the item."), chat);
    }

    @Test
    void chancesDecideWhatAFailedBookDoes() {
        Player player = TestServer.join();
        // fails, no destroy chance: the book is used up, the item stays
        assertEquals(List.of("[AE] The book failed and was used up."), drop(player, book("lifesteal", 1, 0, 0), sword(null, 0)));
        assertEquals(Material.DIAMOND_SWORD, player.getInventory().getItem(9).getType());
        assertFalse(AEAPI.hasCustomEnchant("lifesteal", player.getInventory().getItem(9)));
        assertTrue(empty(player.getItemOnCursor()));

        // fails and destroys: the item goes
        assertEquals(List.of("[AE] The lifesteal book failed and was destroyed."), drop(player, book("lifesteal", 1, 0, 100), sword(null, 0)));
        assertTrue(empty(player.getInventory().getItem(9)));

        // a white-scrolled item survives and loses the scroll
        ItemStack scrolled = sword(null, 0);
        drop(player, Core.getItemLoader().getItem(WhiteScroll.class).build(), scrolled);
        assertTrue(AEAPI.hasWhiteScroll(player.getInventory().getItem(9)));
        List<String> chat = drop(player, book("lifesteal", 1, 0, 100), player.getInventory().getItem(9));
        assertEquals(List.of("[AE] The lifesteal book failed and was destroyed.", "[AE] The white scroll saved the item."), chat);
        assertFalse(AEAPI.hasWhiteScroll(player.getInventory().getItem(9)));
    }

    @Test
    void withoutChancesABookOfTheSameEnchantmentCombines() {
        Player player = TestServer.join();
        YamlFile.CONFIG.set("combining.chances.use-chances", false);
        try {
            assertEquals(List.of("[AE] The item now has Lifesteal II."), drop(player, book("lifesteal", 1, 0, 0), sword("lifesteal", 1)));
            assertEquals(2, NBTapi.getLevel("lifesteal", player.getInventory().getItem(9)));
        } finally {
            YamlFile.CONFIG.set("combining.chances.use-chances", true);
        }
    }

    @Test
    void anItemWithTheUnmodifiableLineTakesNoBook() {
        Player player = TestServer.join();
        player.setOp(true);
        TestServer.run(player, "/aegive " + player.getName() + " DIAMOND_SWORD 1 lore:&c&lUnmodifiable");
        assertEquals(List.of("[AE] This item cannot be enchanted."), drop(player, book("lifesteal", 1, 100, 0), player.getInventory().getItem(0)));
        assertFalse(AEAPI.hasCustomEnchant("lifesteal", player.getInventory().getItem(9)));
    }

    @Test
    void theItemAndItsEnchantmentsDecideWhetherABookGoesOn() {
        Player player = TestServer.join();
        // wrong material
        assertEquals(List.of("[AE] lifesteal does not go on this item."),
                drop(player, book("lifesteal", 1, 100, 0), new ItemStack(Material.DIAMOND_PICKAXE)));

        // the same enchantment combines to the next level; at its highest level nothing happens
        assertEquals(List.of("[AE] The item now has Lifesteal II."), drop(player, book("lifesteal", 1, 100, 0), sword("lifesteal", 1)));
        assertEquals(2, NBTapi.getLevel("lifesteal", player.getInventory().getItem(9)));
        assertEquals(List.of(), drop(player, book("lifesteal", 2, 100, 0), sword("lifesteal", 2)));

        // not-applyable-with and required enchants
        YamlFile.ENCHANTMENTS.set("executioner.settings.not-applyable-with", List.of("lifesteal"));
        try {
            assertEquals(List.of("[AE] Executioner cannot go on an item with Lifesteal."),
                    drop(player, book("executioner", 1, 100, 0), sword("lifesteal", 1)));
            assertFalse(AEAPI.hasCustomEnchant("executioner", player.getInventory().getItem(9)));
        } finally {
            YamlFile.ENCHANTMENTS.set("executioner.settings", null);
        }
        YamlFile.ENCHANTMENTS.set("executioner.settings.required-enchants", List.of("lifesteal:2"));
        try {
            assertEquals(List.of("[AE] Executioner needs Lifesteal on the item first."),
                    drop(player, book("executioner", 1, 100, 0), sword("lifesteal", 1)));
            drop(player, book("executioner", 1, 100, 0), sword("lifesteal", 2));
            assertEquals(1, NBTapi.getLevel("executioner", player.getInventory().getItem(9)));
        } finally {
            YamlFile.ENCHANTMENTS.set("executioner.settings", null);
        }

        // slots: no free slot left
        YamlFile.CONFIG.set("slots.enabled", true);
        YamlFile.CONFIG.set("slots.max", 1);
        try {
            assertEquals(List.of("[AE] The item has no enchantment slots left."),
                    drop(player, book("executioner", 1, 100, 0), sword("lifesteal", 1)));
            assertFalse(AEAPI.hasCustomEnchant("executioner", player.getInventory().getItem(9)));
        } finally {
            YamlFile.CONFIG.set("slots.enabled", false);
            YamlFile.CONFIG.set("slots.max", 9);
        }
    }
}
