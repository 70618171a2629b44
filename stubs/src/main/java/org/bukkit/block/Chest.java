// Stand-in for Bukkit's org.bukkit.block.Chest: the state of a chest block; its inventory is the block's own, so
// what is put in it stays.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class Chest extends BlockState {
    public Chest(Block block) {
        super(block);
    }

    public Inventory getBlockInventory() { return getBlock().getInventory(); }
}
