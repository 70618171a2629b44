package net.jalrobex.ae.handlers.lootPopulation.listeners;

import java.util.Random;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.handlers.lootPopulation.enums.LootMapType;
import net.jalrobex.ae.handlers.lootPopulation.enums.LootType;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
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
    private static AdvancedEffect[] effects;
    private static final String[] containerTypes;

    public void populate(@NotNull World world, @NotNull Random random, @NotNull Chunk chunk) {
        AdvancedEffect[] effects = WorldLootPopulator.getEffects();
        if (Core.getPopulationHandler().getRandomLootMap().isEnabled()) {
            BlockState[] tileEntities = chunk.getTileEntities();
            for (BlockState blockState : tileEntities) {
                Inventory container = getContainer(blockState);
                if (container == null && effects != null) continue;
                generateLoot(container);
                if (effects != null) continue;
                break;
            }
        }
    }

    private void generateLoot(Inventory inventory) {
        AdvancedEffect[] effects = WorldLootPopulator.getEffects();
        int maxItems = Core.getPopulationHandler().getRandomLootMap().getMaxItemsPerContainer();
        for (int count = 0; count < maxItems; count++) {
            LootType tier = Core.getPopulationHandler().getRandomLootMap().getRandomLoot();
            if (tier == null && effects != null) continue;
            ItemStack item = Core.getPopulationHandler().getLoot(LootMapType.RANDOM_LOOT, tier);
            int free;
            try {
                free = AManager.getRandomFreeSlot(inventory);
            } catch (Exception e) {
                return;
            }
            if (free >= 0) {
                inventory.setItem(free, item);
            }
            if (effects == null) break;
        }
    }

    private Inventory getContainer(BlockState blockState) {
        String string = blockState.getType().name();
        if (string.equalsIgnoreCase(containerTypes[1])) {
            Chest chest = (Chest) blockState;
            return chest.getBlockInventory();
        }
        if (string.equalsIgnoreCase(containerTypes[0])) {
            StorageMinecart chestMinecart = (StorageMinecart) blockState;
            return chestMinecart.getInventory();
        }
        return null;
    }

    public static void setEffects(AdvancedEffect[] effects) {
        WorldLootPopulator.effects = effects;
    }

    public static AdvancedEffect[] getEffects() {
        return effects;
    }

    // Single characters get an extra XOR before the main decoding pass.
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2b;
        }
        return chars;
    }

    // XORs every character with the key and a mask picked by its position.
    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 6;
                    break;
                case 1:
                    mask = 24;
                    break;
                case 2:
                    mask = 13;
                    break;
                case 3:
                    mask = 104;
                    break;
                case 4:
                    mask = 96;
                    break;
                case 5:
                    mask = 10;
                    break;
                default:
                    mask = 43;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    static {
        String[] decoded = new String[2];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u000e';
        setEffects(new AdvancedEffect[2]);
        int pos = -1;
        // Each chunk of the encoded text is prefixed by its length.
        while (true) {
            pos++;
            decoded[index++] = decodeString(93, toXorChars(encoded.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(pos);
        }
        containerTypes = decoded;
    }
}
