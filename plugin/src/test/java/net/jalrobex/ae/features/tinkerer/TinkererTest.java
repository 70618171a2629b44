package net.jalrobex.ae.features.tinkerer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.TestServer;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.api.TinkererTradeEvent;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.features.groups.GroupsFile;
import net.jalrobex.ae.globallisteners.listeners.ClickListenerTest;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.ExperienceManager;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TinkererTest {

    /** The raw slot of the first hotbar slot below the tinkerer's 54 slots. */
    private static final int HOTBAR = 81;

    @BeforeAll
    static void installVault() {
        TestServer.install("Vault");
    }

    private static String name(ItemStack item) {
        return item == null ? null : ChatColor.stripColor(item.getItemMeta().getDisplayName());
    }

    private static List<String> names(Player player) {
        return Arrays.stream(player.getInventory().getContents()).filter(Objects::nonNull).map(item ->
                item.getType() + (item.getItemMeta().hasDisplayName() ? " " + name(item) : "")).toList();
    }

    private static Player withItems(ItemStack... items) {
        Player player = TestServer.join();
        player.getInventory().addItem(items);
        TestServer.run(player, "/tinkerer");
        return player;
    }

    private static ItemStack book() {
        return ClickListenerTest.book("lifesteal", 1, 100, 0);
    }

    private static ItemStack sword(int damage) {
        ItemStack sword = AEAPI.applyEnchant("lifesteal", 1, new ItemStack(Material.DIAMOND_SWORD));
        Damageable meta = (Damageable) sword.getItemMeta();
        meta.setDamage(damage);
        sword.setItemMeta(meta);
        return sword;
    }

    /** Right-clicks a stone block with the item in the main hand. */
    private static void use(Player player, ItemStack item) {
        player.getInventory().setItemInMainHand(item);
        Block block = player.getWorld().getBlockAt(3, 64, 3);
        block.setType(Material.STONE);
        TestServer.get().interact(player, Action.RIGHT_CLICK_BLOCK, block);
    }

    @Test
    void tinkerCommandOpensTheScreen() {
        Player player = TestServer.join();
        TestServer.run(player, "/tinker");

        assertInstanceOf(TinkererInventory.Holder.class, player.getOpenView().getTopInventory().getHolder());
        assertEquals("Tinkerer", ChatColor.stripColor(player.getOpenView().getTitle()));
        assertEquals("Accept trade", name(player.getOpenView().getTopInventory().getItem(49)));
    }

    @Test
    void acceptingTradesTheItemsForTheFormulasRewards() {
        List<TinkererTradeEvent> trades = new ArrayList<>();
        TestServer.get().getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onTrade(TinkererTradeEvent event) {
                trades.add(event);
            }
        }, Core.getInstance());
        Player player = withItems(book(), sword(0), sword(1561 / 4));
        Inventory top = player.getOpenView().getTopInventory();

        TestServer.get().click(player, HOTBAR, ClickType.LEFT);
        TestServer.get().click(player, HOTBAR + 1, ClickType.LEFT);
        TestServer.get().click(player, HOTBAR + 2, ClickType.LEFT);
        // base 100 * (enchants + 1) * durability left: a book has none and counts as whole
        assertEquals(List.of("Lifesteal I", "100 EXP"), List.of(name(top.getItem(0)), name(top.getItem(5))));
        assertEquals("200 EXP", name(top.getItem(6)));
        assertEquals("150 EXP", name(top.getItem(7)));
        assertEquals(List.of(), names(player));

        player.getReceivedMessages().clear();
        TestServer.get().click(player, 49, ClickType.LEFT);
        assertNull(player.getOpenView());
        assertEquals(List.of("EXPERIENCE_BOTTLE 100 EXP", "EXPERIENCE_BOTTLE 200 EXP", "EXPERIENCE_BOTTLE 150 EXP"), names(player));
        assertEquals(List.of("[AE] Trade accepted."), player.getReceivedMessages().stream().map(ChatColor::stripColor).toList());
        assertEquals(player, trades.get(0).getPlayer());
        assertEquals(3, trades.get(0).getItems().size());
    }

    @Test
    void untradeableItemsAreRefusedAndClosingGivesBackWhatWasPutIn() {
        Player player = withItems(new ItemStack(Material.DIAMOND_SWORD), book());
        TestServer.get().click(player, HOTBAR, ClickType.LEFT);
        assertEquals(List.of("[AE] The tinkerer only takes enchantment books and enchanted items."),
                player.getReceivedMessages().stream().map(ChatColor::stripColor).toList());
        TestServer.get().click(player, HOTBAR + 1, ClickType.LEFT);
        assertEquals(List.of("DIAMOND_SWORD"), names(player));

        player.closeInventory();
        assertEquals(List.of("DIAMOND_SWORD", "ENCHANTED_BOOK Lifesteal I"), names(player));
    }

    @Test
    void rightClickingTheRewardAddsTheExperienceOrTheMoney() {
        Player player = TestServer.join();
        use(player, TinkererItems.getOutputItem(player, 250));
        assertEquals(250, new ExperienceManager(player).getTotalExperience());
        assertEquals(Material.AIR, player.getInventory().getItemInMainHand().getType());

        YamlFile.TINKERER.set("settings.reward-type", "money");
        try {
            ItemStack note = TinkererItems.getOutputItem(player, 40);
            assertEquals(Material.PAPER, note.getType());
            note.setAmount(2);
            use(player, note);
            assertEquals(40, Core.getEconomy().getBalance(player));
            assertEquals(1, player.getInventory().getItemInMainHand().getAmount());
        } finally {
            YamlFile.TINKERER.set("settings.reward-type", "exp");
        }
    }

    @Test
    void secretDustGivesItsGroupsMagicDustAtTheGroupsChanceElseMysteryDust() {
        AdvancedGroup group = AdvancedGroup.matchGroup("ELITE");
        Player player = TestServer.join();
        try {
            GroupsFile.getInstance().set("groups.ELITE.magic-dust.chance", 100);
            use(player, TinkererItems.secretDust(group));
            assertEquals(List.of("SUGAR Elite Magic Dust"), names(player));

            GroupsFile.getInstance().set("groups.ELITE.magic-dust.chance", 0);
            use(player, TinkererItems.secretDust(group));
            assertEquals(List.of("GUNPOWDER Mystery Dust"), names(player));

            // in the air too, and it is no mystery book
            GroupsFile.getInstance().set("groups.ELITE.magic-dust.chance", 100);
            player.getInventory().setItemInMainHand(TinkererItems.secretDust(group));
            TestServer.get().interact(player, Action.RIGHT_CLICK_AIR, null);
            assertEquals(List.of("SUGAR Elite Magic Dust"), names(player));
        } finally {
            GroupsFile.getInstance().set("groups.ELITE.magic-dust.chance", 35);
        }
    }
}
