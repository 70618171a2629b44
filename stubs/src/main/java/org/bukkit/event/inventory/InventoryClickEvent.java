// Stand-in for Bukkit's org.bukkit.event.inventory.InventoryClickEvent: a player clicks a slot of an open view (slot is
// the raw slot: the top inventory's slots first, then the player's own).
package org.bukkit.event.inventory;

import org.bukkit.event.HandlerList;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {
    private static final HandlerList HANDLERS = new HandlerList();

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }

    private final ClickType click;
    private final InventoryAction action;
    private final Inventory clickedInventory;
    private final SlotType slotType;
    private final int whichSlot;
    private final int rawSlot;
    private final int hotbarKey;
    private ItemStack current;

    public InventoryClickEvent(InventoryView view, SlotType type, int slot, ClickType click, InventoryAction action) {
        this(view, type, slot, click, action, -1);
    }

    public InventoryClickEvent(InventoryView view, SlotType type, int slot, ClickType click, InventoryAction action,
                               int key) {
        super(view);
        this.slotType = type;
        this.rawSlot = slot;
        this.whichSlot = view.convertSlot(slot);
        this.clickedInventory = view.getInventory(slot);
        this.click = click;
        this.action = action;
        this.hotbarKey = key;
    }

    public SlotType getSlotType() { return slotType; }
    public ItemStack getCursor() { return getView().getCursor(); }

    /** The item in the clicked slot (null when empty or outside the view). */
    public ItemStack getCurrentItem() {
        return slotType == SlotType.OUTSIDE ? current : getView().getItem(rawSlot);
    }

    public void setCurrentItem(ItemStack stack) {
        if (slotType == SlotType.OUTSIDE) current = stack;
        else getView().setItem(rawSlot, stack);
    }

    @Deprecated
    public void setCursor(ItemStack stack) { getView().setCursor(stack); }

    public Inventory getClickedInventory() { return clickedInventory; }
    public boolean isRightClick() { return click.isRightClick(); }
    public boolean isLeftClick() { return click.isLeftClick(); }
    public boolean isShiftClick() { return click.isShiftClick(); }

    /** The slot number in the clicked inventory. */
    public int getSlot() { return whichSlot; }
    public int getRawSlot() { return rawSlot; }

    /** The hotbar slot (0-8) of a NUMBER_KEY click, else -1. */
    public int getHotbarButton() { return hotbarKey; }
    public InventoryAction getAction() { return action; }
    public ClickType getClick() { return click; }
}
