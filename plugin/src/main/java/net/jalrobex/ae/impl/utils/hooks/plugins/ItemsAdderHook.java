package net.jalrobex.ae.impl.utils.hooks.plugins;

import dev.lone.itemsadder.api.CustomStack;

import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.PluginHookInstance;

import org.bukkit.inventory.ItemStack;

/**
 * ItemsAdder: its custom items by id.
 */
public class ItemsAdderHook extends PluginHookInstance {

    public ItemsAdderHook() {
        super(HookPlugin.ITEMSADDER);
    }

    /**
     * @param name the item's namespaced id, e.g. "myitems:ruby_helmet"
     * @return a new stack of the item, or null when ItemsAdder has no such item
     */
    public ItemStack getByName(String name) {
        CustomStack stack = CustomStack.getInstance(name);
        return stack == null ? null : stack.getItemStack();
    }
}
