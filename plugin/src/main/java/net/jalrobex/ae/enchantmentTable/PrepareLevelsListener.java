/*
 * Runs at MONITOR priority whenever table offers are prepared, and only when ETableHandler is
 * enabled. It cancels the event for books that carry a custom enchantment. With custom pricing on,
 * it replaces each offer's cost with a roll from that slot's range. Every recorded cost is joined
 * with ";" into the player's "enchantPriceMap" metadata, which EnchantmentTableClick reads and
 * removes to find the clicked tier.
 */
package net.jalrobex.ae.enchantmentTable;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.AEAPI;

import org.bukkit.enchantments.EnchantmentOffer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.enchantment.PrepareItemEnchantEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;

/**
 *
 * Listener used for modifying the enchantment prices.
 *
 */
public class PrepareLevelsListener implements Listener {

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPreEnchant(PrepareItemEnchantEvent e) {
        if (!ETableHandler.getTableHandler().isEnabled()) return;
        StringBuilder stringBuilder = new StringBuilder();
        ItemStack itemStack = e.getItem();

        // Books carrying a custom enchantment can't be enchanted.
        if (AEAPI.getBookEnchantment(itemStack) != null) {
            e.setCancelled(true);
            return;
        }

        for (int i = 0; i < e.getOffers().length; i++) {

            EnchantmentOffer enchantmentOffer = e.getOffers()[i];
            // Null offers and offers for enchantments already on the item add no entry, so the
            // string can be shorter than three.
            if (enchantmentOffer == null) continue;

            if (itemStack.containsEnchantment(enchantmentOffer.getEnchantment())) continue;

            // set custom price if applicable
            if (ETableHandler.getTableHandler().isCustomPricing()) {
                // The offer index picks the price tier, and a new cost is rolled on every prepare.
                enchantmentOffer.setCost(ETableHandler.getTableHandler().getPrice(i));
            }
            e.getOffers()[i] = enchantmentOffer;

            int price = enchantmentOffer.getCost();
            stringBuilder.append(price).append(";"); // lets the click handler figure out which offer was chosen
        }
        // Overwrites the value from any earlier prepare, so only the latest offers are matched on
        // click.
        e.getEnchanter().setMetadata("enchantPriceMap", new FixedMetadataValue(Core.getInstance(), stringBuilder.toString()));
    }
}
