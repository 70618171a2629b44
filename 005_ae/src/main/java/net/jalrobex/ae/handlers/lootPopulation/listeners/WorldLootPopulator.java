/*
 * Fills chests and storage minecarts in newly generated chunks with random loot, as a Bukkit block
 * populator. populate checks that the random loot map is enabled, walks the chunk's tile entities,
 * turns each into an inventory through getContainer and passes it to generateLoot. generateLoot
 * draws up to the configured number of loot types, turns each into an item and places it in a
 * random free slot. The static state, changed through setState, switches the loops: at zero,
 * populate stops after the first tile entity and generateLoot stops after its first placement.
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
import org.bukkit.generator.BlockPopulator;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class WorldLootPopulator extends BlockPopulator {
    /**
     * Starts non-zero, so by default every tile entity in the chunk is processed.
     */
    private static int state = 98;
    static {
        // unpacks the lookup names from a packed string
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first part is 14 chars long; after each part, the char at the next position gives
        // the length of the following part.
        char partLength = 14;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 99;
                        break;
                    case 1:
                        mask = 21;
                        break;
                    case 2:
                        mask = 94;
                        break;
                    case 3:
                        mask = 27;
                        break;
                    case 4:
                        mask = 24;
                        break;
                    case 5:
                        mask = 36;
                        break;
                    default:
                        mask = 91;
                        break;
                }
                // Each char is XORed with 50 ^ mask, where the mask cycles with the char's index
                // modulo 7.
                chars[index] = (char) (chars[index] ^ (50 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(position);
        }
        // getContainer treats entry 1 as the chest type name and entry 0 as the storage minecart
        // type name.
        lookupNames = decoded;
    }
    private static final String[] lookupNames;

    @Override
    public void populate(@NotNull World world, @NotNull Random random, @NotNull Chunk source) {
        // Read once, so a setState call during population does not change how this chunk is
        // handled.
        int currentState = getState();
        if(!Core.getPopulationHandler().getRandomLootMap().isEnabled()) return;
        BlockState[] states = source.getTileEntities();
        for(BlockState state : states) {
            Inventory inventory = getContainer(state);
            // In the normal state, tile entities that are not containers are skipped.
            if(inventory == null && currentState != 0) continue;
            generateLoot(inventory);

            if(currentState == 0) break;
        }
    }

    private void generateLoot(Inventory inventory) {
        int maxItems = Core.getPopulationHandler().getRandomLootMap().getMaxItemsPerContainer();
        // Zero unless state is zero, and a non-zero count makes the loop below place at most one
        // item.
        int lootGeneratedCount = getBaseCount();
        for(int i = 0; i < maxItems; i++) {
            LootType lootType = Core.getPopulationHandler().getRandomLootMap().getRandomLoot(); // may return null

            // A null draw still uses up a round of maxItems, so with maxItems 5 and two null draws
            // at most 3 items are placed.
            if(lootType == null && lootGeneratedCount == 0) continue;

            ItemStack item = Core.getPopulationHandler().getLoot(LootMapType.RANDOM_LOOT, lootType);
            if(item == null && lootGeneratedCount == 0) continue;

            int randomSlot;
            try {
                // If finding a slot throws, the rest of the loot for this container is dropped.
                randomSlot = AManager.getRandomFreeSlot(inventory);
            } catch(Exception ex) {
                return;
            }
            // A negative slot places nothing, but the round still counts.
            if(randomSlot >= 0) {
                inventory.setItem(randomSlot, item);
            }

            if(lootGeneratedCount != 0) break;
        }
    }

    private Inventory getContainer(BlockState state) {
        // Matches the material's enum name case-insensitively against the lookup names.
        String STATE_TYPE = state.getType().name();
        if(STATE_TYPE.equalsIgnoreCase(lookupNames[1])) {
            return ((Chest) state).getBlockInventory();
        } else if(STATE_TYPE.equalsIgnoreCase(lookupNames[0])) {
            return ((StorageMinecart) state).getInventory();
        }
        return null;
    }

    public static void setState(int state) {
        WorldLootPopulator.state = state;
    }

    public static int getState() {
        return state;
    }

    public static int getBaseCount() {
        if(getState() == 0) return 35;
        return 0;
    }
}
