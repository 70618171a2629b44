// Stand-in for Oraxen's io.th0rgal.oraxen.api.OraxenBlocks: which blocks are placed Oraxen blocks.
package io.th0rgal.oraxen.api;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.block.Block;

public class OraxenBlocks {
    private static final Map<Location, String> PLACED = new HashMap<>();

    public static void place(String itemID, Location location) {
        PLACED.put(location.getBlock().getLocation(), itemID);
    }

    public static boolean isOraxenBlock(Block block) {
        return block != null && PLACED.containsKey(block.getLocation());
    }
}
