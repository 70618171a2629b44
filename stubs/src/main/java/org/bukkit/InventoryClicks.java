// Stand-in part (no Bukkit counterpart): what a click in an open inventory view does in game, for Server.click. It
// works out the InventoryAction of a click, and applies it when the InventoryClickEvent is not cancelled.
package org.bukkit;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

final class InventoryClicks {
    private InventoryClicks() {
    }

    static boolean empty(ItemStack item) {
        return item == null || item.getType().isAir() || item.getAmount() <= 0;
    }

    /** Whether the raw slot takes the item: a result slot takes nothing, an armour slot only a piece of its kind. */
    static boolean accepts(InventoryView view, int rawSlot, ItemStack item) {
        SlotType type = view.getSlotType(rawSlot);
        if (type == SlotType.RESULT) return false;
        if (type != SlotType.ARMOR || empty(item)) return true;
        String n = item.getType().name();
        return switch (view.convertSlot(rawSlot)) {
            case 39 -> n.endsWith("_HELMET") || n.endsWith("_HEAD") || n.endsWith("_SKULL") || n.equals("CARVED_PUMPKIN");
            case 38 -> n.endsWith("_CHESTPLATE") || n.equals("ELYTRA");
            case 37 -> n.endsWith("_LEGGINGS");
            case 36 -> n.endsWith("_BOOTS");
            default -> true;
        };
    }

    /** The action the click does, as the server works it out. */
    static InventoryAction actionOf(Player player, InventoryView view, int rawSlot, ClickType click, int key) {
        ItemStack cursor = player.getItemOnCursor();
        if (view.getSlotType(rawSlot) == SlotType.OUTSIDE) {
            if (empty(cursor)) return InventoryAction.NOTHING;
            return click == ClickType.LEFT ? InventoryAction.DROP_ALL_CURSOR
                    : click == ClickType.RIGHT ? InventoryAction.DROP_ONE_CURSOR : InventoryAction.NOTHING;
        }
        ItemStack current = view.getItem(rawSlot);
        switch (click) {
            case LEFT, RIGHT -> {
                if (empty(cursor)) {
                    if (empty(current)) return InventoryAction.NOTHING;
                    return click == ClickType.LEFT ? InventoryAction.PICKUP_ALL : InventoryAction.PICKUP_HALF;
                }
                if (!accepts(view, rawSlot, cursor)) return InventoryAction.NOTHING;
                if (empty(current)) return click == ClickType.LEFT ? InventoryAction.PLACE_ALL : InventoryAction.PLACE_ONE;
                if (!current.isSimilar(cursor)) return InventoryAction.SWAP_WITH_CURSOR;
                int room = current.getMaxStackSize() - current.getAmount();
                if (room <= 0) return InventoryAction.NOTHING;
                if (click == ClickType.RIGHT) return InventoryAction.PLACE_ONE;
                return cursor.getAmount() <= room ? InventoryAction.PLACE_ALL : InventoryAction.PLACE_SOME;
            }
            case SHIFT_LEFT, SHIFT_RIGHT -> {
                return empty(current) ? InventoryAction.NOTHING : InventoryAction.MOVE_TO_OTHER_INVENTORY;
            }
            case NUMBER_KEY, SWAP_OFFHAND -> {
                ItemStack other = player.getInventory().getItem(click == ClickType.SWAP_OFFHAND ? 40 : key);
                if (empty(current) && empty(other)) return InventoryAction.NOTHING;
                return accepts(view, rawSlot, other) ? InventoryAction.HOTBAR_SWAP : InventoryAction.NOTHING;
            }
            case DROP, CONTROL_DROP -> {
                if (empty(current) || !empty(cursor)) return InventoryAction.NOTHING;
                return click == ClickType.DROP ? InventoryAction.DROP_ONE_SLOT : InventoryAction.DROP_ALL_SLOT;
            }
            default -> {
                return InventoryAction.NOTHING;
            }
        }
    }

    /** Applies the action of an uncancelled click. */
    static void apply(Player player, InventoryView view, int rawSlot, ClickType click, int key, InventoryAction action) {
        ItemStack cursor = player.getItemOnCursor();
        ItemStack current = view.getItem(rawSlot);
        switch (action) {
            case PICKUP_ALL -> {
                player.setItemOnCursor(current);
                view.setItem(rawSlot, null);
                if (view.getSlotType(rawSlot) == SlotType.RESULT) tookResult(player, view);
            }
            case PICKUP_HALF -> {
                int taken = (current.getAmount() + 1) / 2;
                player.setItemOnCursor(split(current, taken));
                view.setItem(rawSlot, empty(current) ? null : current);
            }
            case PLACE_ALL, PLACE_SOME, PLACE_ONE -> {
                int room = empty(current) ? cursor.getMaxStackSize() : current.getMaxStackSize() - current.getAmount();
                int moved = Math.min(action == InventoryAction.PLACE_ONE ? 1 : cursor.getAmount(), room);
                ItemStack placed = split(cursor, moved);
                if (!empty(current)) placed.setAmount(current.getAmount() + moved);
                view.setItem(rawSlot, placed);
                player.setItemOnCursor(empty(cursor) ? null : cursor);
            }
            case SWAP_WITH_CURSOR -> {
                view.setItem(rawSlot, cursor);
                player.setItemOnCursor(current);
            }
            case DROP_ALL_CURSOR, DROP_ONE_CURSOR -> {
                ItemStack dropped = split(cursor, action == InventoryAction.DROP_ONE_CURSOR ? 1 : cursor.getAmount());
                player.setItemOnCursor(empty(cursor) ? null : cursor);
                if (!drop(player, dropped)) player.setItemOnCursor(merge(player.getItemOnCursor(), dropped));
            }
            case DROP_ALL_SLOT, DROP_ONE_SLOT -> {
                ItemStack dropped = split(current, action == InventoryAction.DROP_ONE_SLOT ? 1 : current.getAmount());
                view.setItem(rawSlot, empty(current) ? null : current);
                if (!drop(player, dropped)) view.setItem(rawSlot, merge(view.getItem(rawSlot), dropped));
            }
            case HOTBAR_SWAP -> {
                int slot = click == ClickType.SWAP_OFFHAND ? 40 : key;
                ItemStack other = player.getInventory().getItem(slot);
                player.getInventory().setItem(slot, empty(current) ? null : current);
                view.setItem(rawSlot, empty(other) ? null : other);
            }
            case MOVE_TO_OTHER_INVENTORY -> view.setItem(rawSlot, moveToOther(view, rawSlot, current));
            default -> {
            }
        }
    }

    /** Taking an anvil's or a grindstone's result uses up its inputs; an anvil's also costs its repair cost in levels. */
    private static void tookResult(Player player, InventoryView view) {
        if (view.getType() != InventoryType.ANVIL && view.getType() != InventoryType.GRINDSTONE) return;
        view.setItem(0, null);
        view.setItem(1, null);
        if (view.getTopInventory() instanceof AnvilInventory anvil) {
            player.setLevel(Math.max(0, player.getLevel() - anvil.getRepairCost()));
        }
    }

    /**
     * Shift-click: the stack goes to the other inventory of the view (top and bottom); in the player's own view an
     * armour piece goes to its empty armour slot, an item in the hotbar to the storage slots and back. Returns what
     * stays in the clicked slot.
     */
    private static ItemStack moveToOther(InventoryView view, int rawSlot, ItemStack item) {
        Inventory own = view.getBottomInventory();
        if (view.getInventory(rawSlot) == view.getTopInventory() || view.getSlotType(rawSlot) == SlotType.ARMOR) {
            return fill(own, 9, 36, fill(own, 0, 9, item.clone()));
        }
        if (view.getType() != InventoryType.CRAFTING) {
            Inventory top = view.getTopInventory();
            return fill(top, 0, top.getSize(), item.clone());
        }
        for (int raw = 5; raw <= 8; raw++) {
            if (empty(view.getItem(raw)) && accepts(view, raw, item)) {
                ItemStack rest = item.clone();
                view.setItem(raw, split(rest, 1));
                return empty(rest) ? null : rest;
            }
        }
        int slot = view.convertSlot(rawSlot);
        return slot < 9 ? fill(own, 9, 36, item.clone()) : fill(own, 0, 9, item.clone());
    }

    /** Puts the item into slots from..to-1: onto similar stacks first, then empty slots. Returns what did not fit. */
    private static ItemStack fill(Inventory inventory, int from, int to, ItemStack item) {
        if (empty(item)) return null;
        for (int s = from; s < to && item.getAmount() > 0; s++) {
            ItemStack here = inventory.getItem(s);
            if (!empty(here) && here.isSimilar(item) && here.getAmount() < here.getMaxStackSize()) {
                int moved = Math.min(item.getAmount(), here.getMaxStackSize() - here.getAmount());
                here.setAmount(here.getAmount() + moved);
                item.setAmount(item.getAmount() - moved);
            }
        }
        for (int s = from; s < to && item.getAmount() > 0; s++) {
            if (empty(inventory.getItem(s))) {
                inventory.setItem(s, split(item, Math.min(item.getAmount(), item.getMaxStackSize())));
            }
        }
        return empty(item) ? null : item;
    }

    /** Takes amount off the stack and returns them as a stack of their own. */
    private static ItemStack split(ItemStack stack, int amount) {
        ItemStack part = stack.clone();
        part.setAmount(amount);
        stack.setAmount(stack.getAmount() - amount);
        return part;
    }

    private static ItemStack merge(ItemStack into, ItemStack more) {
        if (empty(into)) return more;
        into.setAmount(into.getAmount() + more.getAmount());
        return into;
    }

    /**
     * The player throws the item: it lies in the world in front of them and a PlayerDropItemEvent is called; when that
     * is cancelled the item is taken back out of the world and false is returned.
     */
    static boolean drop(Player player, ItemStack item) {
        Item drop = player.getWorld().dropItem(player.getEyeLocation(), item);
        PlayerDropItemEvent event = new PlayerDropItemEvent(player, drop);
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled()) return true;
        drop.remove();
        return false;
    }
}
