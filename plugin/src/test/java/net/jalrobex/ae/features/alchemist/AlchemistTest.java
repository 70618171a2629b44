package net.jalrobex.ae.features.alchemist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.TestServer;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.api.AlchemistTradeEvent;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.features.tinkerer.TinkererItems;
import net.jalrobex.ae.globallisteners.listeners.ClickListenerTest;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.ExperienceManager;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AlchemistTest {
    private static final List<ItemStack> traded = new ArrayList<>();

    @BeforeAll
    static void start() {
        TestServer.install("Vault");
        TestServer.get().getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onTrade(AlchemistTradeEvent event) {
                traded.add(event.getResult());
            }
        }, Core.getInstance());
    }

    private static ItemStack book(String enchantment, int level) {
        return ClickListenerTest.book(enchantment, level, 50, 10);
    }

    private static ItemStack dust(String group, int percent) {
        return TinkererItems.magicDustNonRandom(AdvancedGroup.matchGroup(group), percent);
    }

    /** A player with the items in his hotbar, at the alchemist. */
    private static Player atAlchemist(ItemStack... items) {
        Player player = TestServer.join();
        for (int i = 0; i < items.length; i++) player.getInventory().setItem(i, items[i]);
        TestServer.run(player, "/alchemist");
        return player;
    }

    /** Clicks the raw slots of the alchemist's view (his hotbar is 54-62); returns the chat sent. */
    private static List<String> click(Player player, int... rawSlots) {
        player.getReceivedMessages().clear();
        for (int slot : rawSlots) TestServer.get().click(player, slot, ClickType.LEFT);
        return player.getReceivedMessages().stream().map(ChatColor::stripColor).toList();
    }

    private static ItemStack top(Player player, int slot) {
        return player.getOpenView().getTopInventory().getItem(slot);
    }

    private static String name(ItemStack item) {
        return ChatColor.stripColor(item.getItemMeta().getDisplayName());
    }

    private static List<String> lore(ItemStack item) {
        return item.getItemMeta().getLore().stream().map(ChatColor::stripColor).toList();
    }

    private static List<ItemStack> items(Player player) {
        return Arrays.stream(player.getInventory().getContents()).filter(Objects::nonNull).toList();
    }

    @Test
    void alchemistCommandOpensTheMenu() {
        Player player = TestServer.join();
        TestServer.run(player, "/alchem");

        assertEquals("Alchemist", ChatColor.stripColor(player.getOpenView().getTitle()));
        assertEquals("The Alchemist", name(top(player, 13)));
        assertEquals("Preview", name(top(player, 22)));
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, top(player, 0).getType());
        assertNull(top(player, 11));
        assertNull(top(player, 15));

        player.closeInventory();
        YamlFile.CONFIG.set("permissions.alchemist.enabled", true);
        try {
            assertEquals(List.of("[AE] You are not allowed to do that."), TestServer.run(player, "/alchemist"));
            assertNull(player.getOpenView());
        } finally {
            YamlFile.CONFIG.set("permissions.alchemist.enabled", false);
        }
    }

    @Test
    void twoBooksMakeTheNextLevelForItsPrice() {
        Player player = atAlchemist(book("lifesteal", 1), book("lifesteal", 1));
        player.giveExp(1500);
        click(player, 54, 55);
        assertEquals("Lifesteal I", name(top(player, 11)));
        assertEquals("Lifesteal I", name(top(player, 15)));
        assertEquals("Lifesteal II", name(top(player, 22)));
        assertEquals(List.of("Costs 1000."), lore(top(player, 13)));

        traded.clear();
        assertEquals(List.of("[AE] Traded for 1,000 EXP."), click(player, 13));
        assertEquals(500, player.getTotalExperience());
        assertEquals(1, items(player).size());
        assertEquals(2, AEAPI.getBookEnchantmentLevel(items(player).get(0)));
        assertEquals(50, AEAPI.getSuccessOnBook(items(player).get(0)));
        assertEquals(2, AEAPI.getBookEnchantmentLevel(traded.get(0)));
        assertNull(top(player, 11));

        // money through Vault
        YamlFile.ALCHEMIST.set("price.economy", "VAULT");
        try {
            Player rich = atAlchemist(book("lifesteal", 1), book("lifesteal", 1));
            Core.getEconomy().depositPlayer(rich, 1000);
            click(rich, 54, 55);
            assertEquals(List.of("[AE] Traded for $1,000."), click(rich, 13));
            assertEquals(0, Core.getEconomy().getBalance(rich));
            assertEquals(2, AEAPI.getBookEnchantmentLevel(items(rich).get(0)));
        } finally {
            YamlFile.ALCHEMIST.set("price.economy", "EXP");
        }
    }

    @Test
    void anExpPriceTakesThePlayersExperienceAsTheEnchanterReadsIt() {
        Player player = atAlchemist(book("lifesteal", 1), book("lifesteal", 1));
        player.giveExp(1100);
        click(player, 54, 55);
        assertEquals(List.of("[AE] Traded for 1,000 EXP."), click(player, 13));
        assertEquals(100, new ExperienceManager(player).getTotalExperience());

        TestServer.run(player, "/enchanter");
        assertEquals("Costs 400 EXP (you have 100, need 300 more).", lore(top(player, 11)).get(0));
    }

    @Test
    void twoDustsOfAGroupMakeOneWithTheirPercentagesAdded() {
        Player player = atAlchemist(dust("SIMPLE", 30), dust("SIMPLE", 40), dust("ELITE", 60), dust("ELITE", 70));
        player.giveExp(700);
        click(player, 54, 55);
        assertEquals(List.of("+70% success for a Simple book"), lore(top(player, 22)));
        assertEquals(List.of("Costs 700."), lore(top(player, 13)));
        click(player, 13);
        assertEquals(0, player.getTotalExperience());
        assertEquals("70", NBTapi.get("magic", player.getInventory().getItem(0)));

        click(player, 56, 57);
        assertEquals("100", NBTapi.get("magic", top(player, 22)));
    }

    @Test
    void mismatchedItemsAndTooLittleToPayAreRefused() {
        String refused = "[AE] The alchemist cannot combine those items.";
        Player player = atAlchemist(new ItemStack(Material.DIAMOND), book("lifesteal", 1), dust("SIMPLE", 10));
        assertEquals(List.of(refused), click(player, 54));
        assertNull(top(player, 11));
        // a book and a dust: nothing to confirm
        click(player, 55, 56);
        assertEquals("The Alchemist", name(top(player, 13)));

        List<ItemStack[]> pairs = List.of(
                new ItemStack[]{book("lifesteal", 1), book("executioner", 1)},
                new ItemStack[]{book("lifesteal", 1), book("lifesteal", 2)},
                new ItemStack[]{book("lifesteal", 2), book("lifesteal", 2)},
                new ItemStack[]{dust("SIMPLE", 10), dust("ELITE", 10)});
        for (ItemStack[] pair : pairs) {
            Player other = atAlchemist(pair);
            assertEquals(List.of(refused), click(other, 54, 55));
            assertEquals("The Alchemist", name(top(other, 13)));
        }

        Player poor = atAlchemist(book("lifesteal", 1), book("lifesteal", 1));
        poor.giveExp(999);
        click(poor, 54, 55);
        assertEquals(List.of("[AE] You cannot afford that trade."), click(poor, 13));
        assertEquals(999, poor.getTotalExperience());
        assertEquals(0, items(poor).size());
        assertEquals("Lifesteal I", name(top(poor, 11)));
    }

    @Test
    void closingOrClickingAnInputGivesTheInputsBack() {
        Player player = atAlchemist(book("lifesteal", 1), book("lifesteal", 1), book("executioner", 1));
        player.giveExp(1000);
        click(player, 54, 55, 13);
        click(player, 56);
        assertEquals(1, items(player).size());
        player.closeInventory();
        assertEquals(List.of("Lifesteal II", "Executioner I"), items(player).stream().map(AlchemistTest::name).toList());

        TestServer.run(player, "/alchemist");
        click(player, 55);
        assertEquals(List.of("[AE] Your items were given back."), click(player, 11));
        assertNull(player.getOpenView());
        assertEquals(2, items(player).size());
    }
}
