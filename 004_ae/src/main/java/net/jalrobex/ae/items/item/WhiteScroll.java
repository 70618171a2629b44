/*
 * Config-driven scroll item whose stack ItemBuilder builds once from its section and then caches.
 * Its merge handler reads the clicked item, its meta and the cursor, but changes neither the event
 * nor the items.
 */
package net.jalrobex.ae.items.item;

import net.jalrobex.ae.items.AEItem;
import net.jalrobex.ae.utils.ItemBuilder;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class WhiteScroll extends AEItem {

    protected final ConfigurationSection section;
    protected ItemStack item;

    public WhiteScroll(final ConfigurationSection section) {
        this.section = section;
    }

    @Override
    public void onItemInventoryMerge(final InventoryClickEvent e) {
        ItemStack currentItem = e.getCurrentItem();
        ItemMeta currentItemMeta = currentItem.getItemMeta();
        ItemStack cursorItem = e.getCursor();
    }

    @Override
    public ItemStack build() {
        // Later calls return the cached stack, so all callers share one instance.
        if (item != null) return item;

        item = new ItemBuilder(section).toItemStack();

        return item;
    }
}
