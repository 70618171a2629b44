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
    private static final String[] strings;

    // Builds the class's string table from its encoded form
    static {
        String[] decoded = new String[2];
        int index = 0;
        String data = "";
        int length = "".length();
        char chunkLength = '\u0005';
        int pos = -1;
        while (true) {
            pos++;
            String value = decodeString(93, toScrambledChars(data.substring(pos, pos + chunkLength)));
            decoded[index++] = value;
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = data.charAt(pos);
        }
        strings = decoded;
    }

    @Override
    public void populate(@NotNull World world,@NotNull Random random,@NotNull Chunk chunk){
        if(!Core.getPopulationHandler().getRandomLootMap().isEnabled())
            return;

        for(BlockState blockState : chunk.getTileEntities()){
            Inventory container = getContainer(blockState);
            if(container == null) continue;
            generateLoot(container);
        }

    }

    private void generateLoot(Inventory container){
        int maxItemsPerContainer = Core.getPopulationHandler().getRandomLootMap().getMaxItemsPerContainer();
        for(int i = 0; i < maxItemsPerContainer; i++){
            LootType lootType = Core.getPopulationHandler().getRandomLootMap().getRandomLoot();
            if(lootType == null) continue;
            ItemStack item = Core.getPopulationHandler().getLoot(lootType);
            int slot;
            try{ slot = AManager.getRandomFreeSlot(container); }catch(Exception ignored){ return; }
            if(slot < 0) continue;
            container.setItem(slot,item);
        }
    }

    /**
     * Returns inventory of container.
     * Returns null if tileEntity is not supported.
     */
    private Inventory getContainer(BlockState tileEntity){
        String type = tileEntity.getType().name();
        if(type.equalsIgnoreCase(strings[0]))
            return ((Chest)tileEntity).getBlockInventory();
        else if(type.equalsIgnoreCase(strings[1]))
            return ((StorageMinecart)tileEntity).getInventory();
        return null;
    }

    private static char[] toScrambledChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x39;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 6;
                    break;
                case 1:
                    mask = 103;
                    break;
                case 2:
                    mask = 21;
                    break;
                case 3:
                    mask = 49;
                    break;
                case 4:
                    mask = 77;
                    break;
                case 5:
                    mask = 50;
                    break;
                default:
                    mask = 57;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
