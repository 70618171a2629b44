// Stand-in for Bukkit's org.bukkit.TreeType: the kinds of tree (and huge mushroom) a sapling can grow into.
package org.bukkit;

public enum TreeType {
    TREE, BIG_TREE, REDWOOD, TALL_REDWOOD, BIRCH, JUNGLE, SMALL_JUNGLE, COCOA_TREE, JUNGLE_BUSH, RED_MUSHROOM,
    BROWN_MUSHROOM, SWAMP, ACACIA, DARK_OAK, MEGA_REDWOOD, TALL_BIRCH, CHORUS_PLANT, CRIMSON_FUNGUS, WARPED_FUNGUS,
    AZALEA, MANGROVE, TALL_MANGROVE, CHERRY
}
