// Stand-in for Bukkit's org.bukkit.inventory.Inventory: a fixed number of slots of an inventory type, in memory.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;

import org.bukkit.event.inventory.InventoryType;

public class Inventory {
    private final ItemStack[] contents;
    private final InventoryHolder holder;
    private final InventoryType type;
    private String title;

    /** A chest-like inventory of the size. */
    public Inventory(InventoryHolder holder, int size) {
        this(holder, size, InventoryType.CHEST);
    }

    /** An inventory of the type, with its default size. */
    public Inventory(InventoryHolder holder, InventoryType type) {
        this(holder, type.getDefaultSize(), type);
    }

    /** A chest-like inventory of the size whose views show the title (Bukkit.createInventory). */
    public Inventory(InventoryHolder holder, int size, String title) {
        this(holder, size, InventoryType.CHEST);
        this.title = title;
    }

    public Inventory(InventoryHolder holder, int size, InventoryType type) {
        this.holder = holder;
        this.contents = new ItemStack[size];
        this.type = type;
    }

    public InventoryType getType() { return type; }
    /** The title its views show: the one it was created with, else its type's default. */
    String getViewTitle() { return title != null ? title : type.getDefaultTitle(); }

    /** Where the block or entity it belongs to is; null when it belongs to none. */
    public Location getLocation() { return null; }

    /** The online players who have it open. */
    public List<HumanEntity> getViewers() {
        List<HumanEntity> viewers = new ArrayList<>();
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.getOpenView() != null && player.getOpenView().getTopInventory() == this) viewers.add(player);
        }
        return viewers;
    }

    public int getSize() { return contents.length; }
    public InventoryHolder getHolder() { return holder; }
    public ItemStack getItem(int slot) { return contents[slot]; }
    /** An air stack empties the slot, as on a server (getItem then gives null). */
    public void setItem(int slot, ItemStack item) { contents[slot] = item == null || item.getType().isAir() ? null : item; }
    public ItemStack[] getContents() { return contents.clone(); }

    public void setContents(ItemStack[] items) {
        for (int i = 0; i < contents.length; i++) contents[i] = i < items.length ? items[i] : null;
    }

    public void clear() {
        setContents(new ItemStack[0]);
    }

    /** Number of slots that addItem fills: the storage part of the inventory. */
    protected int storageSize() {
        return contents.length;
    }

    public int firstEmpty() {
        for (int i = 0; i < storageSize(); i++) {
            if (contents[i] == null || contents[i].getType().isAir()) return i;
        }
        return -1;
    }

    /** Takes the items' amounts from similar stacks, first slots first; returns what was not found, by argument index. */
    public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int toRemove = items[i].getAmount();
            for (int s = 0; s < contents.length && toRemove > 0; s++) {
                ItemStack here = contents[s];
                if (here == null || !here.isSimilar(items[i])) continue;
                int taken = Math.min(toRemove, here.getAmount());
                toRemove -= taken;
                if (taken == here.getAmount()) contents[s] = null;
                else here.setAmount(here.getAmount() - taken);
            }
            if (toRemove > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(toRemove);
                left.put(i, rest);
            }
        }
        return left;
    }

    /** Stacks onto similar items first, then fills empty slots; returns what did not fit, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i].clone();
            for (int s = 0; s < storageSize() && item.getAmount() > 0; s++) {
                ItemStack here = contents[s];
                if (here != null && here.isSimilar(item) && here.getAmount() < here.getMaxStackSize()) {
                    int moved = Math.min(item.getAmount(), here.getMaxStackSize() - here.getAmount());
                    here.setAmount(here.getAmount() + moved);
                    item.setAmount(item.getAmount() - moved);
                }
            }
            while (item.getAmount() > 0) {
                int empty = firstEmpty();
                if (empty < 0) {
                    left.put(i, item);
                    break;
                }
                ItemStack placed = item.clone();
                placed.setAmount(Math.min(item.getAmount(), item.getMaxStackSize()));
                contents[empty] = placed;
                item.setAmount(item.getAmount() - placed.getAmount());
            }
        }
        return left;
    }
}
