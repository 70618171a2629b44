package net.jalrobex.ae.handlers.lootPopulation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.jalrobex.ae.TestServer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Villager;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;
import org.junit.jupiter.api.Test;

class LootPopulationTest {

    private static List<ItemStack> contents(Block chest) {
        return Arrays.stream(((Chest) chest.getState()).getBlockInventory().getContents()).filter(Objects::nonNull).toList();
    }

    @Test
    void chestsOfANewChunkGetLootWithinTheLimit() {
        World world = TestServer.get().getWorlds().get(0);
        List<Block> chests = new java.util.ArrayList<>();
        for (int i = 0; i < 12; i++) {
            Block block = world.getBlockAt(800 + i, 40, 800);
            block.setType(Material.CHEST);
            chests.add(block);
        }
        Block outside = world.getBlockAt(900, 40, 900);
        outside.setType(Material.CHEST);

        TestServer.get().generateChunk(world, 50, 50);

        int total = 0;
        for (Block chest : chests) {
            List<ItemStack> loot = contents(chest);
            assertTrue(loot.size() <= 3, loot::toString);
            assertTrue(loot.stream().allMatch(i -> i.getItemMeta().hasDisplayName()), loot::toString);
            total += loot.size();
        }
        assertTrue(total > 0);
        assertEquals(List.of(), contents(outside));
    }

    @Test
    void aVillagersNewTradeIsReplacedByAnItemForEmeralds() {
        World world = TestServer.get().getWorlds().get(0);
        Villager villager = (Villager) world.spawnEntity(new Location(world, 0, 64, 50), EntityType.VILLAGER);
        for (int i = 0; i < 200; i++) {
            MerchantRecipe bread = new MerchantRecipe(new ItemStack(Material.BREAD), 0, 12, true, 2, 0.05f);
            bread.addIngredient(new ItemStack(Material.EMERALD));
            TestServer.get().acquireTrade(villager, bread);
        }
        List<MerchantRecipe> replaced = villager.getRecipes().stream()
                .filter(r -> r.getResult().getType() != Material.BREAD).toList();
        assertTrue(!replaced.isEmpty() && replaced.size() < 200, replaced.size() + " replaced");
        for (MerchantRecipe recipe : replaced) {
            assertTrue(recipe.getResult().getItemMeta().hasDisplayName());
            assertEquals(1, recipe.getMaxUses());
            ItemStack emeralds = recipe.getIngredients().get(0);
            assertEquals(Material.EMERALD, emeralds.getType());
            assertTrue(emeralds.getAmount() >= 5 && emeralds.getAmount() < 15);
            Material result = recipe.getResult().getType();
            assertEquals(result == Material.ENCHANTED_BOOK ? Material.BOOK : result, recipe.getIngredients().get(1).getType());
        }
    }
}
