// Stand-in for Slimefun's me.mrCookieSlime.Slimefun.api.BlockStorage: the data of placed Slimefun blocks, by block.
package me.mrCookieSlime.Slimefun.api;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.block.Block;

public class BlockStorage {
    private static final Map<Location, Map<String, String>> DATA = new HashMap<>();

    /** Stores a value for the block, e.g. addBlockInfo(block, "id", "ELECTRIC_FURNACE") when a machine is placed. */
    public static void addBlockInfo(Block block, String key, String value) {
        DATA.computeIfAbsent(block.getLocation(), location -> new HashMap<>()).put(key, value);
    }

    /** @return whether the block is a placed Slimefun block */
    public static boolean hasBlockInfo(Block block) {
        return DATA.containsKey(block.getLocation());
    }
}
