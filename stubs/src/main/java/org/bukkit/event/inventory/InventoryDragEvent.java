// Stand-in for Bukkit's org.bukkit.event.inventory.InventoryDragEvent: a player drags the cursor's items over raw slots
// of an open view; the map holds what each slot will contain.
package org.bukkit.event.inventory;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.event.HandlerList;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryDragEvent extends InventoryInteractEvent {
    private static final HandlerList HANDLERS = new HandlerList();

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }

    private final DragType type;
    private final Map<Integer, ItemStack> addedItems;
    private final Set<Integer> containerSlots = new HashSet<>();
    private final ItemStack oldCursor;
    private ItemStack newCursor;

    public InventoryDragEvent(InventoryView what, ItemStack newCursor, ItemStack oldCursor, boolean right,
                              Map<Integer, ItemStack> slots) {
        super(what);
        this.type = right ? DragType.SINGLE : DragType.EVEN;
        this.newCursor = newCursor;
        this.oldCursor = oldCursor;
        this.addedItems = new HashMap<>(slots);
        for (Integer slot : slots.keySet()) containerSlots.add(what.convertSlot(slot));
    }

    public Map<Integer, ItemStack> getNewItems() { return Collections.unmodifiableMap(addedItems); }
    public Set<Integer> getRawSlots() { return Collections.unmodifiableSet(addedItems.keySet()); }
    public Set<Integer> getInventorySlots() { return Collections.unmodifiableSet(containerSlots); }
    public ItemStack getCursor() { return newCursor; }
    public void setCursor(ItemStack newCursor) { this.newCursor = newCursor; }
    public ItemStack getOldCursor() { return oldCursor.clone(); }
    public DragType getType() { return type; }
}
