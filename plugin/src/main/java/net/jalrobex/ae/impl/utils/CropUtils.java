package net.jalrobex.ae.impl.utils;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;

/**
 * Crops: blocks that grow through ages.
 */
public final class CropUtils {

    private CropUtils() {
    }

    public static boolean isCrop(Material material) {
        switch (material) {
            case WHEAT:
            case CARROTS:
            case POTATOES:
            case BEETROOTS:
            case NETHER_WART:
            case COCOA:
                return true;
            default:
                return false;
        }
    }

    public static boolean isFullyGrown(Block block) {
        return block.getBlockData() instanceof Ageable ageable && ageable.getAge() == ageable.getMaximumAge();
    }
}
