// Stand-in for Bukkit's org.bukkit.event.inventory.DragType: a drag that spreads the cursor evenly (left button) or
// one item a slot (right button).
package org.bukkit.event.inventory;

public enum DragType {
    SINGLE, EVEN
}
