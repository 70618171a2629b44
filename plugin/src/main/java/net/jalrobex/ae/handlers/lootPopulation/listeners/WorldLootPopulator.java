/*
 * Adds special loot to chests in chunks as they are populated, but only while random loot is
 * enabled. populate walks every tile entity in the chunk, and getContainer maps chest and
 * chest-minecart states to their inventories. generateLoot then makes up to the configured maximum
 * number of attempts. Each attempt picks a loot type, builds its stack and puts it in a random
 * free slot.
 */
package net.jalrobex.ae.handlers.lootPopulation.listeners;

import java.util.Random;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.handlers.lootPopulation.enums.LootMapType;
import net.jalrobex.ae.handlers.lootPopulation.enums.LootType;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.entity.minecart.StorageMinecart;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.generator.BlockPopulator;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class WorldLootPopulator extends BlockPopulator {

    @Override
    public void populate(@NotNull World world, @NotNull Random random, @NotNull Chunk chunk) {
        if (!Core.getPopulationHandler().getRandomLootMap().isEnabled())
            return;
        BlockState[] tileEntities = chunk.getTileEntities();
        for (BlockState blockState : tileEntities) {
            Inventory container = getContainer(blockState);
            if (container == null)
                continue;
            generateLoot(container);
        }
    }

    /**
     * An attempt is skipped when the type is null, the stack is null, the inventory is not a
     * chest, or the slot is negative, so fewer items than the maximum may be placed. An exception
     * from the slot search ends all remaining attempts for this inventory.
     */
    private void generateLoot(Inventory inventory) {
        int maxItemsPerContainer = Core.getPopulationHandler().getRandomLootMap().getMaxItemsPerContainer();
        for (int i = 0; i < maxItemsPerContainer; i++) {
            LootType randomLoot = Core.getPopulationHandler().getRandomLootMap().getRandomLoot();
            if (randomLoot == null)
                continue;
            ItemStack itemStack = Core.getPopulationHandler().getLoot(LootMapType.RANDOM_LOOT, randomLoot);
            if (itemStack == null)
                continue;
            if (inventory.getType() != InventoryType.CHEST)
                continue;
            int i1 = 0;

            try {
                i1 = AManager.getRandomFreeSlot(inventory);
            } catch (Exception ignored) {
                return;
            }
            // A negative slot skips this attempt without writing anything.
            if (i1 < 0)
                continue;

            inventory.setItem(i1, itemStack);
        }
    }

    /**
     * The material name is compared case-insensitively; any state that is neither CHEST nor
     * CHEST_MINECART yields null, which populate skips.
     */
    private Inventory getContainer(BlockState state) {
        String name = state.getType().name();
        if (name.equalsIgnoreCase("CHEST")) {
            return ((Chest) state).getBlockInventory();
        } else if (name.equalsIgnoreCase("CHEST_MINECART")) {
            return ((StorageMinecart) state).getInventory();
        }
        return null;
    }
}
