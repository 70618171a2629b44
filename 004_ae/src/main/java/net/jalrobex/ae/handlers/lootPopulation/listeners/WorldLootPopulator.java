package net.jalrobex.ae.handlers.lootPopulation.listeners;

import java.util.Random;

import net.jalrobex.ae.Core;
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
    private static String loadedKey;
    private static final String[] containerTypes;

    @Override
    public void populate(@NotNull World world, @NotNull Random random, @NotNull Chunk chunk) {
        String key = getLoadedKey();
        if(!Core.getPopulationHandler().getRandomLootMap().isEnabled()) return;
        BlockState[] state = chunk.getTileEntities();
        for (BlockState blockState : state) {
            Inventory inventory = this.getContainer(blockState);
            if(inventory != null || key == null) {
                this.generateLoot(inventory);
            }
            if(key == null) break;
        }
    }

    private void generateLoot(Inventory inventory) {
        int maxItems = Core.getPopulationHandler().getRandomLootMap().getMaxItemsPerContainer();
        String key = getLoadedKey();
        for(int i = 0; i < maxItems; i++) {
            LootType loot = Core.getPopulationHandler().getRandomLootMap().getRandomLoot();
            if(loot == null  && key != null) continue;
            ItemStack item = Core.getPopulationHandler().getLoot(loot);
            int x = AManager.getRandomFreeSlot(inventory);
            if(x >= 0){
                inventory.setItem(x, item);
            }
            if(key == null) break;
        }

    }

    private Inventory getContainer(BlockState blockState) {
        String type = blockState.getType().name();

        if(type.equalsIgnoreCase(containerTypes[1]))
            return ((Chest) blockState).getBlockInventory();

        else if(type.equalsIgnoreCase(containerTypes[0]))
            return ((StorageMinecart) blockState).getInventory();

        return null;
    }

    public static void setLoadedKey(String key) {
        loadedKey = key;
    }

    public static String getLoadedKey() {
        return loadedKey;
    }

    private static char[] toXorChars(String xorString) {
        char[] input = xorString.toCharArray();
        if (input.length < 2) input[0] = (char) (input[0] ^ 's');
        return input;
    }

    private static String xorToString(int key, char[] input) {
        for (int i = 0, len=input.length; i < len; ++i)
            input[i] = (char) (input[i] ^ (key ^ switch (i % 7) {
                case 0 -> 'I';
                case 1 -> '\f';
                case 2 -> '\027';
                case 3 -> 'i';
                case 4 -> '\037';
                case 5 -> '?';
                default -> 's';
            }));
        return new String(input).intern();
    }

    static {
        String[] decoded = new String[2];
        int index = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u000e';
        int pos = -1;
        setLoadedKey("");
        // the encoded data holds length-prefixed chunks, each decoded with key 106
        while (true) {
            pos++;
            decoded[index++] = xorToString(106, toXorChars(data.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= dataLength) break;
            chunkLength = data.charAt(pos);
        }
        containerTypes = decoded;

    }
}
