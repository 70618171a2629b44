// Stand-in for Bukkit's org.bukkit.entity.minecart.StorageMinecart: a minecart with a chest. No such entity is
// spawned here; the type exists for the plug-in's casts.
package org.bukkit.entity.minecart;

import org.bukkit.inventory.InventoryHolder;

public interface StorageMinecart extends InventoryHolder {
}
