// Stand-in for ItemsAdder's dev.lone.itemsadder.api.CustomStack: custom items by namespaced id.
package dev.lone.itemsadder.api;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.inventory.ItemStack;

public class CustomStack {
    private static final Map<String, ItemStack> ITEMS = new HashMap<>();
    private final ItemStack itemStack;

    private CustomStack(ItemStack itemStack) {
        this.itemStack = itemStack;
    }

    /** Stand-in only: adds a custom item under its namespaced id, e.g. "myitems:ruby_helmet". */
    public static void register(String namespacedID, ItemStack item) {
        ITEMS.put(namespacedID, item.clone());
    }

    /** @return the custom item of that id, or null when there is none */
    public static CustomStack getInstance(String namespacedID) {
        ItemStack item = ITEMS.get(namespacedID);
        return item == null ? null : new CustomStack(item.clone());
    }

    public ItemStack getItemStack() {
        return itemStack;
    }
}
