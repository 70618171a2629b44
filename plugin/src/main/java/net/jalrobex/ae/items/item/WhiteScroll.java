/*
 * Builds and caches the white scroll item stack. The merge handler reads the clicked item, cursor
 * and meta but changes nothing about the click.
 */
package net.jalrobex.ae.items.item;

import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.impl.utils.items.ItemFlagFix;
import net.jalrobex.ae.items.AEItem;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class WhiteScroll extends AEItem {

    protected ItemStack item;

    public WhiteScroll(ConfigurationSection section) {
        super(section, "whitescroll-item");
    }

    // Can be called when InventoryClickEvent is occurred
    @Override
    public void onItemInventoryMerge(InventoryClickEvent e) {
        ItemStack handling_item = e.getCurrentItem();
        ItemStack cursor = e.getCursor();
        ItemMeta meta = handling_item.getItemMeta();

    }

    // Method to get the item displayed in plugin
    @Override
    public ItemStack build() {
        // The first build is cached, and later calls return that same instance.
        if(item != null) return item;

        item = new ItemBuilder(section)
                .addPDC(nbtKey, "true")
                .addItemFlag(ItemFlagFix.hideAllAttributes())
                .toItemStack();
        return item;
    }
}
