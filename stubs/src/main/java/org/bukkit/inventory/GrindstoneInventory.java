// Stand-in for Bukkit's org.bukkit.inventory.GrindstoneInventory: a grindstone's two inputs and result (slots 0, 1,
// 2), where the grindstone stands.
package org.bukkit.inventory;

import org.bukkit.Location;
import org.bukkit.event.inventory.InventoryType;

public class GrindstoneInventory extends Inventory {
    private final Location location;

    public GrindstoneInventory(InventoryHolder holder, Location location) {
        super(holder, InventoryType.GRINDSTONE);
        this.location = location;
    }

    @Override
    public Location getLocation() { return location == null ? null : location.clone(); }
}
