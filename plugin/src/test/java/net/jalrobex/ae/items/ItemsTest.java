package net.jalrobex.ae.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.TestServer;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.features.enchanter.RightClickBook;
import net.jalrobex.ae.features.orbs.Orb;
import net.jalrobex.ae.features.tinkerer.TinkererItems;
import net.jalrobex.ae.features.souls.SoulGem;
import net.jalrobex.ae.features.souls.SoulTracker;
import net.jalrobex.ae.features.souls.SoulsAPI;
import net.jalrobex.ae.globallisteners.listeners.ClickListenerTest;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.items.item.BlockTrack;
import net.jalrobex.ae.items.item.FishTrack;
import net.jalrobex.ae.items.item.HolyWhiteScroll;
import net.jalrobex.ae.items.item.MobTracker;
import net.jalrobex.ae.items.item.RenameTag;
import net.jalrobex.ae.items.item.SlotIncreaser;
import net.jalrobex.ae.items.item.StatTrack;
import net.jalrobex.ae.items.item.TransmogScroll;
import net.jalrobex.ae.items.item.WhiteScroll;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class ItemsTest {

    private static List<String> lore(ItemStack item) {
        return item.getItemMeta().getLore().stream().map(ItemsTest::plain).toList();
    }

    /** The text as a player sees it: colour codes applied, then left out. */
    private static String plain(String text) {
        return ColorUtils.stripColor(ColorUtils.format(text));
    }

    private static ItemStack dropped(Player player, ItemStack cursor, ItemStack item) {
        ClickListenerTest.drop(player, cursor, item);
        return player.getInventory().getItem(9);
    }

    @Test
    void aMysteryBookOpensIntoABookOfItsGroup() {
        Player player = TestServer.join();
        player.getReceivedMessages().clear();
        player.getInventory().setItemInMainHand(RightClickBook.create(AdvancedGroup.matchGroup("LEGENDARY")));

        TestServer.get().interact(player, Action.RIGHT_CLICK_AIR, null);

        assertTrue(Arrays.stream(player.getInventory().getContents()).filter(Objects::nonNull).noneMatch(RightClickBook::isRightClickBook));
        assertEquals("lifesteal", AEAPI.getBookEnchantment(player.getInventory().getItemInMainHand()));
        List<String> chat = player.getReceivedMessages().stream().map(ItemsTest::plain).toList();
        assertTrue(chat.size() == 1 && chat.get(0).matches("\\[AE] The book held Lifesteal II?\\."), chat::toString);
    }

    @Test
    void rightClickingABookShowsItsDescription() {
        Player player = TestServer.join();
        player.getReceivedMessages().clear();
        player.getInventory().setItemInMainHand(ClickListenerTest.book("lifesteal", 1, 100, 0));

        TestServer.get().interact(player, Action.RIGHT_CLICK_AIR, null);

        List<String> chat = player.getReceivedMessages().stream().map(ItemsTest::plain).toList();
        assertTrue(chat.contains("Applies to: Swords") && chat.stream().anyMatch(l -> l.contains("Weakens the players you hit")), chat::toString);
    }

    @Test
    void soulTrackerAndSoulGem() {
        Player player = TestServer.join();
        ItemStack sword = dropped(player, SoulTracker.make(), new ItemStack(Material.DIAMOND_SWORD));
        assertTrue(SoulsAPI.isEnabled(sword));

        sword = dropped(player, SoulGem.getGem(7), sword);
        assertEquals(7, SoulsAPI.getSoulsOnItem(sword));
        assertTrue(ClickListenerTest.empty(player.getItemOnCursor()));
    }

    @Test
    void scrollsAndTagsChangeTheItemTheyAreDroppedOn() {
        Player player = TestServer.join();
        ItemStack sword = dropped(player, Core.getItemLoader().getItem(WhiteScroll.class).build(), new ItemStack(Material.DIAMOND_SWORD));
        assertTrue(AEAPI.hasWhiteScroll(sword));
        sword = dropped(player, Core.getItemLoader().getItem(HolyWhiteScroll.class).build(), sword);
        assertTrue(NBTapi.contains("holywhitescrolled", sword));

        sword = AEAPI.applyEnchant("lifesteal", 1, sword);
        assertEquals(8, NBTapi.getFreeSlots(sword));
        sword = dropped(player, Core.getItemLoader().getItem(SlotIncreaser.class).buildFor(AdvancedGroup.matchGroup("SIMPLE")), sword);
        assertEquals(9, NBTapi.getFreeSlots(sword));

        sword = dropped(player, Core.getItemLoader().getItem(TransmogScroll.class).build(), sword);
        assertTrue(plain(sword.getItemMeta().getDisplayName()).endsWith("[1]"), sword.getItemMeta().getDisplayName());
    }

    @Test
    void aCountFormattingEndingWithTheCountIsRenewedOnTheNextTransmog() {
        Player player = TestServer.join();
        Object formatting = YamlFile.CONFIG.get("items.transmogscroll.enchants-count-formatting");
        YamlFile.CONFIG.set("items.transmogscroll.enchants-count-formatting", " &d[&b%count%");
        try {
            ItemStack scroll = Core.getItemLoader().getItem(TransmogScroll.class).build();
            ItemStack sword = dropped(player, scroll, AEAPI.applyEnchant("lifesteal", 1, new ItemStack(Material.DIAMOND_SWORD)));
            sword = dropped(player, scroll, AEAPI.applyEnchant("executioner", 1, sword));
            assertEquals("Diamond Sword [2", plain(sword.getItemMeta().getDisplayName()).replaceAll(" +", " "));
        } finally {
            YamlFile.CONFIG.set("items.transmogscroll.enchants-count-formatting", formatting);
        }
    }

    @Test
    void slotChangesKeepOneSlotLine() {
        Player player = TestServer.join();
        YamlFile.CONFIG.set("slots.enabled", true);
        try {
            ItemStack sword = dropped(player, ClickListenerTest.book("lifesteal", 1, 100, 0), new ItemStack(Material.DIAMOND_SWORD));
            sword = dropped(player, Core.getItemLoader().getItem(SlotIncreaser.class).buildFor(AdvancedGroup.matchGroup("SIMPLE")), sword);
            sword = dropped(player, ClickListenerTest.book("lifesteal", 1, 100, 0), sword);
            assertEquals(List.of("Lifesteal II", "Item Slots: 9"), lore(sword));
        } finally {
            YamlFile.CONFIG.set("slots.enabled", false);
        }
    }

    @Test
    void blackScrollRandomizationScrollAndMagicDust() {
        Player player = TestServer.join();
        // the black scroll takes the enchantment off into a book with the scroll's success chance
        ItemStack sword = dropped(player, OtherItems.BlackScroll(100), AEAPI.applyEnchant("lifesteal", 2, new ItemStack(Material.DIAMOND_SWORD)));
        assertFalse(AEAPI.hasCustomEnchant("lifesteal", sword));
        ItemStack book = Arrays.stream(player.getInventory().getContents()).filter(Objects::nonNull)
                .filter(AEAPI::isCustomEnchantBook).findFirst().orElseThrow();
        assertEquals(List.of("lifesteal", 2, 100), List.of(AEAPI.getBookEnchantment(book), AEAPI.getBookEnchantmentLevel(book), AEAPI.getSuccessOnBook(book)));

        // the randomization scroll of the book's group rolls its chances again
        AdvancedGroup legendary = AdvancedGroup.matchGroup("LEGENDARY");
        book = dropped(player, OtherItems.RandomizationScroll(legendary), ClickListenerTest.book("lifesteal", 2, 40, 60));
        assertEquals("lifesteal", AEAPI.getBookEnchantment(book));
        assertEquals(100, AEAPI.getSuccessOnBook(book) + AEAPI.getFailureOnBook(book));

        // magic dust of the group adds its percent; dust of another group is refused
        book = dropped(player, TinkererItems.magicDustNonRandom(legendary, 10), ClickListenerTest.book("lifesteal", 2, 40, 60));
        assertEquals(50, AEAPI.getSuccessOnBook(book));
        assertEquals(List.of("[AE] This book is not of the SIMPLE group."),
                ClickListenerTest.drop(player, TinkererItems.magicDustNonRandom(AdvancedGroup.matchGroup("SIMPLE"), 10), book));
    }

    @Test
    void anOrbRaisesTheSlotsOfTheItemsOfItsKind() {
        Player player = TestServer.join();
        ItemStack sword = AEAPI.applyEnchant("lifesteal", 1, new ItemStack(Material.DIAMOND_SWORD));
        assertEquals(List.of("[AE] This orb does not fit this item."), ClickListenerTest.drop(player, Orb.getOrb("ARMOR", 12, 100), sword));

        sword = dropped(player, Orb.getOrb("WEAPON", 12, 100), sword);
        assertEquals(12, AEAPI.getTotalSlots(sword));
        assertEquals("Enchantment Slots: 12 (+3)", lore(sword).get(lore(sword).size() - 1));
        assertTrue(ClickListenerTest.empty(player.getItemOnCursor()));
        assertEquals(List.of("[AE] The item already has as many slots."), ClickListenerTest.drop(player, Orb.getOrb("WEAPON", 10, 100), sword));
    }

    @Test
    void trackersCountKillsBlocksAndFish() {
        Player player = TestServer.join();
        ItemStack sword = dropped(player, Core.getItemLoader().getItem(StatTrack.class).build(), new ItemStack(Material.DIAMOND_SWORD));
        sword = dropped(player, Core.getItemLoader().getItem(MobTracker.class).build(), sword);
        player.getInventory().setItemInMainHand(sword);
        TestServer.get().attack(player, TestServer.join(), 100);
        LivingEntity zombie = (LivingEntity) player.getWorld().spawnEntity(player.getLocation(), EntityType.ZOMBIE);
        TestServer.get().attack(player, zombie, 100);
        assertEquals(List.of("StatTrak Kills: 1", "MobTrak Mobs Killed: 1"), lore(player.getInventory().getItemInMainHand()));

        ItemStack pickaxe = dropped(player, Core.getItemLoader().getItem(BlockTrack.class).build(), new ItemStack(Material.DIAMOND_PICKAXE));
        player.getInventory().setItemInMainHand(pickaxe);
        Block block = player.getWorld().getBlockAt(5, 5, 5);
        block.setType(Material.STONE);
        TestServer.get().breakBlock(player, block);
        assertEquals(List.of("BlockTrak Blocks Broken: 1"), lore(player.getInventory().getItemInMainHand()));

        ItemStack rod = dropped(player, Core.getItemLoader().getItem(FishTrack.class).build(), new ItemStack(Material.FISHING_ROD));
        player.getInventory().setItemInMainHand(rod);
        TestServer.get().fish(player, PlayerFishEvent.State.CAUGHT_FISH, player.getWorld().dropItem(player.getLocation(), new ItemStack(Material.COD)));
        assertEquals(List.of("FishTrak Fish Caught: 1"), lore(player.getInventory().getItemInMainHand()));
    }

    @Test
    void aBreakThatAProtectionCancelsIsNotCounted() {
        TestServer.guardBlocksAtHeight(9);
        Player player = TestServer.join();
        player.getInventory().setItemInMainHand(dropped(player, Core.getItemLoader().getItem(BlockTrack.class).build(), new ItemStack(Material.DIAMOND_PICKAXE)));
        Block block = player.getWorld().getBlockAt(5, 9, 5);
        block.setType(Material.STONE);
        TestServer.get().breakBlock(player, block);
        assertEquals(List.of("BlockTrak Blocks Broken: 0"), lore(player.getInventory().getItemInMainHand()));
    }

    @Test
    void theRenameTagRenamesTheHeldItemFromTheNextChatLine() {
        Player player = TestServer.join();
        player.getInventory().setItemInMainHand(Core.getItemLoader().getItem(RenameTag.class).build());
        TestServer.get().interact(player, Action.RIGHT_CLICK_AIR, null);
        player.getInventory().setItemInMainHand(AEAPI.applyEnchant("lifesteal", 1, new ItemStack(Material.DIAMOND_SWORD)));
        TestServer.get().chat(player, "Edge");
        TestServer.get().tick(1);
        assertEquals("Edge", ChatColor.stripColor(player.getInventory().getItemInMainHand().getItemMeta().getDisplayName()));
    }
}
