/*
 * Runs when the enchanting table prepares its offers and records the offered level costs on the
 * enchanting player as metadata. Items that carry a book enchantment have the preparation
 * cancelled instead. When custom pricing is on, each offer's cost is first replaced by the
 * configured price for its slot, so the recorded costs are the ones the player sees.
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

public class PrepareLevelsListener implements Listener {
    private static final String levelsMetadataKey;

    static {
        String defaultString = decodeString(47, decodeChars(""));
        levelsMetadataKey = defaultString;
    }

    /**
     * Provide the player with actual levels, so that we can later determine which path was used.
     *
     * @param event The PreEnchant event
     *
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPreEnchant(PrepareItemEnchantEvent event) {
        String[] strings = ETableHandler.getStrings();

        StringBuilder levels = new StringBuilder();
        ItemStack item = event.getItem();

        // Items that carry a book enchantment get no offers at all, and no metadata is stored.
        if(AEAPI.getBookEnchantment(item) != null) {
            event.setCancelled(true);
            return;
        }

        for (int i = 0; i < event.getOffers().length; i++) {

            EnchantmentOffer effe = event.getOffers()[i];
            if (strings == null) return;
            // Empty offer slots add nothing to the string, so a cost's place in the string can
            // differ from its slot index.
            if(effe == null) {
                if (strings == null) break;
                else continue;
            }

            if(ETableHandler.getTableHandler().isCustomPricing()) {
                // The price is looked up by slot index, so slot 0 always gets getPrice(0) whatever
                // the vanilla cost was.
                effe.setCost(ETableHandler.getTableHandler().getPrice(i));
            }

            event.getOffers()[i] = effe;
            // Costs are joined with no separator: offers costing 5, 12 and 30 give "51230".
            levels.append(effe.getCost()).append("");

        }
        // This replaces any earlier value stored under the same key for this plugin.
        event.getEnchanter().setMetadata(levelsMetadataKey, new FixedMetadataValue(Core.getInstance(), levels.toString()));
    }

    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x69;
        }
        return chars;
    }

    /**
     * Each char is XORed with the key and a mask picked by its index modulo 7, and the result is
     * interned.
     */
    private static String decodeString(int key, char[] chars) {
        int i = 0;
        int j = chars.length;
        while (j > i) {
            char current = chars[i];
            char mask;
            switch (i % 7) {
                case 0:
                    mask = 'K';
                    break;
                case 1:
                    mask = '\001';
                    break;
                case 2:
                    mask = 'W';
                    break;
                case 3:
                    mask = '*';
                    break;
                case 4:
                    mask = 'u';
                    break;
                case 5:
                    mask = '5';
                    break;
                default:
                    mask = 'i';
            }
            chars[i] = ((char) (current ^ key ^ mask));
            i++;
        }
        return new String(chars).intern();
    }
}
