package net.jalrobex.ae.handlers.antiglitch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.bgsoftware.wildtools.api.events.BuilderWandUseEvent;

import net.jalrobex.ae.TestServer;
import net.jalrobex.ae.features.souls.SoulGem;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AntiGlitchTest {

    @BeforeAll
    static void withWildTools() {
        TestServer.install("WildTools");
    }

    @Test
    void soulGemsCannotBeTakenInACraftingTable() {
        Player player = TestServer.join();
        player.getInventory().setItem(0, SoulGem.getGem(10));
        player.getInventory().setItem(1, new ItemStack(Material.STICK));
        player.openWorkbench(null, true);

        assertFalse(TestServer.get().click(player, 37, ClickType.LEFT));
        assertTrue(TestServer.get().click(player, 38, ClickType.LEFT));
    }

    @Test
    void blocksOfABuilderWandCountAsPlaced() {
        Player player = TestServer.join();
        Block stone = player.getWorld().getBlockAt(5, 64, 5);
        Block wheat = player.getWorld().getBlockAt(6, 64, 5);
        stone.setType(Material.STONE);
        wheat.setType(Material.WHEAT);

        Bukkit.getPluginManager().callEvent(new BuilderWandUseEvent(List.of(stone.getLocation(), wheat.getLocation())));

        assertTrue(stone.hasMetadata("non-natural"));
        assertFalse(wheat.hasMetadata("non-natural"));
    }

    @Test
    void holyWhiteScrolledItemsComeBackOnRespawnWithoutTheScroll() {
        Player player = TestServer.join();
        ItemStack sword = NBTapi.addNBTTag("holywhitescrolled", "true", new ItemStack(Material.DIAMOND_SWORD));
        ItemMeta meta = sword.getItemMeta();
        meta.setLore(List.of("&6&lHOLY PROTECTED"));
        sword.setItemMeta(meta);
        player.getInventory().setItem(0, sword);
        player.getInventory().setItem(1, new ItemStack(Material.DIRT));

        TestServer.get().die(player);
        assertTrue(player.getWorld().getEntities().stream().noneMatch(e -> e instanceof Item item
                && item.getItemStack().getType() == Material.DIAMOND_SWORD));
        player.spigot().respawn();

        ItemStack back = player.getInventory().getItem(0);
        assertEquals(Material.DIAMOND_SWORD, back.getType());
        assertFalse(NBTapi.contains("holywhitescrolled", back));
        assertTrue(back.getItemMeta().getLore().isEmpty());
    }
}
