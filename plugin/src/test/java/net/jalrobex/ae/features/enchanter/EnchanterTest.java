package net.jalrobex.ae.features.enchanter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.TestServer;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.features.souls.SoulsAPI;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.ExperienceManager;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EnchanterTest {

    @BeforeAll
    static void installVault() {
        TestServer.install("Vault");
    }

    private static String name(ItemStack item) {
        return ChatColor.stripColor(item.getItemMeta().getDisplayName());
    }

    private static long books(Player player) {
        return Arrays.stream(player.getInventory().getContents()).filter(Objects::nonNull)
                .filter(RightClickBook::isRightClickBook).count();
    }

    private static List<String> chat(Player player) {
        return player.getReceivedMessages().stream().map(ChatColor::stripColor).toList();
    }

    private static Player inShop() {
        Player player = TestServer.join();
        TestServer.run(player, "/enchanter");
        return player;
    }

    private static void click(Player player, int slot, ClickType click) {
        TestServer.get().click(player, slot, click);
    }

    @Test
    void enchanterCommandOpensTheShop() {
        Player player = TestServer.join();
        player.giveExp(100);
        TestServer.run(player, "/e");

        InventoryView view = player.getOpenView();
        assertInstanceOf(Enchanter.Holder.class, view.getTopInventory().getHolder());
        assertEquals("Enchanter", ChatColor.stripColor(view.getTitle()));
        ItemStack simple = view.getTopInventory().getItem(11);
        assertEquals("Simple Enchantment (Right-click to preview)", name(simple));
        assertEquals("Costs 400 EXP (you have 100, need 300 more).", ChatColor.stripColor(simple.getItemMeta().getLore().get(0)));

        player.closeInventory();
        YamlFile.ENCHANTER.set("disabled-in-worlds", List.of(player.getWorld().getName()));
        try {
            assertEquals(List.of("[AE] The enchanter is disabled in this world."), TestServer.run(player, "/enchanter"));
            assertEquals(null, player.getOpenView());
        } finally {
            YamlFile.ENCHANTER.set("disabled-in-worlds", List.of("disabled_world"));
        }
    }

    @Test
    void buyingGoesThroughTheConfirmationAndCancelReturnsToTheShop() {
        Player player = inShop();
        player.giveExp(1000);

        click(player, 11, ClickType.LEFT);
        InventoryView confirm = player.getOpenView();
        assertEquals("Confirm your purchase", ChatColor.stripColor(confirm.getTitle()));
        assertTrue(RightClickBook.isRightClickBook(confirm.getTopInventory().getItem(4)));
        assertEquals(List.of("Pay 400 with Exp."), confirm.getTopInventory().getItem(0).getItemMeta().getLore()
                .stream().map(ChatColor::stripColor).toList());
        click(player, 7, ClickType.LEFT);
        assertInstanceOf(Enchanter.Holder.class, player.getOpenView().getTopInventory().getHolder());
        assertEquals(0, books(player));

        click(player, 11, ClickType.LEFT);
        player.getReceivedMessages().clear();
        click(player, 2, ClickType.LEFT);
        assertEquals(1, books(player));
        assertEquals(600, new ExperienceManager(player).getTotalExperience());
        assertEquals(List.of("[AE] Bought for 400. You have 600 EXP."), chat(player));
        assertEquals(null, player.getOpenView());
    }

    @Test
    void onlyTheAcceptPanesOfTheConfirmationBuy() {
        Player player = inShop();
        player.giveExp(1000);
        player.getInventory().setItem(0, new ItemStack(Material.STONE));

        click(player, 11, ClickType.LEFT);
        click(player, 4, ClickType.LEFT); // the book shown
        click(player, 36, ClickType.LEFT); // the stone in the player's hotbar
        assertEquals("Confirm your purchase", ChatColor.stripColor(player.getOpenView().getTitle()));
        assertEquals(0, books(player));
        assertEquals(1000, new ExperienceManager(player).getTotalExperience());
    }

    @Test
    void paymentsTakeTheirPriceOnlyWhenItCanBePaid() {
        YamlFile.ENCHANTER.set("confirmation-inventory.enabled", false);
        try {
            // too little experience: its message, and nothing is taken
            Player poor = inShop();
            poor.giveExp(100);
            click(poor, 11, ClickType.LEFT);
            assertEquals(List.of("[AE] You cannot afford that. You have 100 EXP."), chat(poor));
            assertEquals(100, new ExperienceManager(poor).getTotalExperience());
            assertEquals(0, books(poor));

            // a group without enchantments gives no book, so nothing is taken
            List<AdvancedEnchantment> simple = AEnchants.getGroupList(AdvancedGroup.matchGroup("SIMPLE"));
            List<AdvancedEnchantment> saved = new ArrayList<>(simple);
            simple.clear();
            Player unlucky = inShop();
            unlucky.giveExp(1000);
            try {
                click(unlucky, 11, ClickType.LEFT);
            } finally {
                simple.addAll(saved);
            }
            assertEquals(List.of("That enchanter group is unknown."), chat(unlucky));
            assertEquals(1000, new ExperienceManager(unlucky).getTotalExperience());

            // money through Vault
            Player rich = inShop();
            Core.getEconomy().depositPlayer(rich, 999);
            click(rich, 13, ClickType.LEFT);
            assertEquals(0, books(rich));
            assertEquals(999, Core.getEconomy().getBalance(rich));
            Core.getEconomy().depositPlayer(rich, 1);
            TestServer.run(rich, "/enchanter");
            click(rich, 13, ClickType.LEFT);
            assertEquals(1, books(rich));
            assertEquals(0, Core.getEconomy().getBalance(rich));

            // an item payment: diamonds
            Player miner = inShop();
            miner.getInventory().addItem(new ItemStack(Material.DIAMOND, 4));
            click(miner, 15, ClickType.LEFT);
            assertEquals(4, miner.getInventory().getItem(0).getAmount());
            assertEquals(0, books(miner));
            miner.getInventory().addItem(new ItemStack(Material.DIAMOND, 3));
            TestServer.run(miner, "/enchanter");
            click(miner, 15, ClickType.LEFT);
            assertEquals(2, miner.getInventory().getItem(0).getAmount());
            assertEquals(1, books(miner));

            // souls on the held item
            YamlFile.ENCHANTER.set("inventory.items.15.price", "SOULS:3");
            Player reaper = TestServer.join();
            reaper.getInventory().setItemInMainHand(SoulsAPI.addSouls(SoulsAPI.enableSouls(new ItemStack(Material.IRON_SWORD)), 5));
            TestServer.run(reaper, "/enchanter");
            click(reaper, 15, ClickType.LEFT);
            assertEquals(2, SoulsAPI.getSoulsOnItem(reaper.getInventory().getItemInMainHand()));
            assertEquals(1, books(reaper));
        } finally {
            YamlFile.ENCHANTER.set("confirmation-inventory.enabled", true);
            YamlFile.ENCHANTER.set("inventory.items.15.price", "DIAMONDS:5");
        }
    }

    private static int coinsPaid;

    public static boolean payCoins(Player player, int amount) {
        coinsPaid += amount;
        return true;
    }

    @Test
    void aPriceTypeWithoutEconomyOpensTheShopAndIsPaidOnlyThroughARegisteredPayment() throws Exception {
        YamlFile.ENCHANTER.set("inventory.items.15.price", "COINS:5");
        try {
            Player player = inShop();
            player.giveExp(1000);
            assertInstanceOf(Enchanter.Holder.class, player.getOpenView().getTopInventory().getHolder());
            click(player, 15, ClickType.LEFT);
            player.getReceivedMessages().clear();
            click(player, 0, ClickType.LEFT);
            assertEquals("[AE] Unknown payment type COINS.", chat(player).get(0));
            assertEquals(1000, new ExperienceManager(player).getTotalExperience());
            assertEquals(0, books(player));

            AEAPI.registerEnchanterPayment("COINS", EnchanterTest.class.getMethod("payCoins", Player.class, int.class));
            TestServer.run(player, "/enchanter");
            click(player, 15, ClickType.LEFT);
            click(player, 0, ClickType.LEFT);
            assertEquals(5, coinsPaid);
            assertEquals(1, books(player));
        } finally {
            YamlFile.ENCHANTER.set("inventory.items.15.price", "DIAMONDS:5");
        }
    }

    @Test
    void rightClickingAGroupListsItsEnchantmentsAndGoBackReturns() {
        Player player = inShop();
        click(player, 15, ClickType.RIGHT);

        InventoryView view = player.getOpenView();
        assertEquals("Legendary Enchantments", ChatColor.stripColor(view.getTitle()));
        assertEquals("Lifesteal", name(view.getTopInventory().getItem(0)));

        click(player, 29, ClickType.LEFT);
        assertInstanceOf(Enchanter.Holder.class, player.getOpenView().getTopInventory().getHolder());
    }

    @Test
    void rightClickingAnEnchantingTableOpensTheShop() {
        Player player = TestServer.join();
        Block table = player.getWorld().getBlockAt(5, 64, 5);
        table.setType(Material.ENCHANTING_TABLE);

        assertFalse(TestServer.get().interact(player, Action.RIGHT_CLICK_BLOCK, table));
        assertInstanceOf(Enchanter.Holder.class, player.getOpenView().getTopInventory().getHolder());
    }
}
