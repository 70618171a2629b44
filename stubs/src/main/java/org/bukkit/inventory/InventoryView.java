// Stand-in for Bukkit's org.bukkit.inventory.InventoryView: an inventory a player has open (the top one; the bottom
// one is their own), addressed by raw slots: the top inventory's slots first, then the player's 27 storage slots and
// 9 hotbar slots. The player's own view (type CRAFTING) has result 0, grid 1-4, armour 5-8 (helmet first), storage
// 9-35, hotbar 36-44 and off hand 45. -999 is outside the window.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.InventoryType.SlotType;

public class InventoryView {
    public static final int OUTSIDE = -999;

    private final Inventory top;
    private final HumanEntity player;
    private final String title;

    public InventoryView(Inventory top, HumanEntity player) {
        this(top, player, top.getViewTitle());
    }

    public InventoryView(Inventory top, HumanEntity player, String title) {
        this.top = top;
        this.player = player;
        this.title = title;
    }

    public Inventory getTopInventory() { return top; }
    public Inventory getBottomInventory() { return player.getInventory(); }
    public HumanEntity getPlayer() { return player; }
    public InventoryType getType() { return top.getType(); }
    public String getTitle() { return title; }
    public String getOriginalTitle() { return title; }

    /** The item on the player's cursor. */
    public ItemStack getCursor() { return player.getItemOnCursor(); }
    public void setCursor(ItemStack item) { player.setItemOnCursor(item); }

    /** Number of raw slots: the top's and the player's 36 (plus the off hand in the player's own view). */
    public int countSlots() {
        return top.getSize() + (getType() == InventoryType.CRAFTING ? 41 : 36);
    }

    private boolean own() {
        return getType() == InventoryType.CRAFTING;
    }

    /** The inventory the raw slot is in; null outside the window. */
    public Inventory getInventory(int rawSlot) {
        if (rawSlot == OUTSIDE || rawSlot < 0 || rawSlot >= countSlots()) return null;
        return rawSlot < top.getSize() && !(own() && rawSlot >= 5) ? top : getBottomInventory();
    }

    /** The slot number within the inventory the raw slot is in (the player inventory's numbering for the bottom). */
    public int convertSlot(int rawSlot) {
        if (rawSlot < 0) return rawSlot;
        if (own()) {
            if (rawSlot < 5) return rawSlot;
            if (rawSlot < 9) return 39 - (rawSlot - 5);
            if (rawSlot == 45) return 40;
            return rawSlot < 36 ? rawSlot : rawSlot - 36;
        }
        if (rawSlot < top.getSize()) return rawSlot;
        int bottom = rawSlot - top.getSize();
        return bottom < 27 ? bottom + 9 : bottom - 27;
    }

    public SlotType getSlotType(int rawSlot) {
        if (getInventory(rawSlot) == null) return SlotType.OUTSIDE;
        if (getInventory(rawSlot) == top) {
            return switch (getType()) {
                case CRAFTING, WORKBENCH -> rawSlot == 0 ? SlotType.RESULT : SlotType.CRAFTING;
                case FURNACE, BLAST_FURNACE, SMOKER -> rawSlot == 2 ? SlotType.RESULT
                        : rawSlot == 1 ? SlotType.FUEL : SlotType.CRAFTING;
                case ANVIL, GRINDSTONE, MERCHANT, CARTOGRAPHY -> rawSlot == 2 ? SlotType.RESULT : SlotType.CRAFTING;
                case SMITHING, LOOM -> rawSlot == 3 ? SlotType.RESULT : SlotType.CRAFTING;
                case STONECUTTER -> rawSlot == 1 ? SlotType.RESULT : SlotType.CRAFTING;
                case ENCHANTING, BREWING, BEACON -> SlotType.CRAFTING;
                default -> SlotType.CONTAINER;
            };
        }
        int slot = convertSlot(rawSlot);
        if (slot >= 36 && slot <= 39) return SlotType.ARMOR;
        return slot < 9 ? SlotType.QUICKBAR : SlotType.CONTAINER;
    }

    public ItemStack getItem(int rawSlot) {
        Inventory inventory = getInventory(rawSlot);
        return inventory == null ? null : inventory.getItem(convertSlot(rawSlot));
    }

    public void setItem(int rawSlot, ItemStack item) {
        Inventory inventory = getInventory(rawSlot);
        if (inventory != null) inventory.setItem(convertSlot(rawSlot), item);
        else if (item != null) player.getWorld().dropItemNaturally(player.getLocation(), item);
    }

    public void close() { player.closeInventory(); }
}
