// Stand-in for Bukkit's org.bukkit.inventory.AnvilInventory: an anvil's two inputs and result (slots 0, 1, 2), the
// text typed to rename the item, and the level cost of taking the result.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public class AnvilInventory extends Inventory {
    private String renameText;
    private int repairCost;
    private int maximumRepairCost = 40;

    public AnvilInventory(InventoryHolder holder) {
        super(holder, InventoryType.ANVIL);
    }

    /** The name typed in, or null when none was. */
    public String getRenameText() { return renameText; }

    /** Stand-in part: the host types a name. */
    public void setRenameText(String renameText) { this.renameText = renameText; }

    public int getRepairCost() { return repairCost; }
    public void setRepairCost(int levels) { this.repairCost = levels; }
    public int getMaximumRepairCost() { return maximumRepairCost; }
    public void setMaximumRepairCost(int levels) { this.maximumRepairCost = levels; }
}
