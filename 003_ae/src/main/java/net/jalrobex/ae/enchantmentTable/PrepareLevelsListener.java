/*
 * On each enchantment-table preparation, the listener first cancels the event if the item is a
 * book that carries a plugin enchantment. Otherwise it walks the offer slots in order, optionally
 * replaces each cost with the configured price for that slot, and writes the costs as player
 * metadata under offerCostsKey. The costs are joined with nothing between them, so costs 5, 12 and
 * 30 become "51230".
 */
package net.jalrobex.ae.enchantmentTable;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.AEAPI;

import org.bukkit.enchantments.EnchantmentOffer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.enchantment.PrepareItemEnchantEvent;
import org.bukkit.metadata.FixedMetadataValue;

public class PrepareLevelsListener implements Listener {

    /**
     * The key is decoded once, when the class loads, with key 115.
     */
    private static final String offerCostsKey = decode(115, toChars(""));

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPreEnchant(PrepareItemEnchantEvent e) {
        // If this is false and there is at least one offer, the loop returns on its first pass and
        // no metadata is written.
        boolean statusInited = ETableHandler.isInitialized();

        StringBuilder m = new StringBuilder();

        // Book was put into the enchantment table
        if (AEAPI.getBookEnchantment(e.getItem()) != null) {
            // Cancelling hides the offers, so a book holding a custom enchantment cannot be
            // enchanted at the table.
            e.setCancelled(true);
            return;
        }

        // The index i is the slot position, so getPrice(i) lets each of the three buttons have its
        // own price.
        for (int i = 0;i < e.getOffers().length; i++) {
            if(!statusInited) {
                return;
            }
            EnchantmentOffer offer = e.getOffers()[i];


            // A null offer is an empty slot and adds nothing to the cost string.
            if (offer != null || !statusInited) {
                if (ETableHandler.getTableHandler().isCustomPricing()) {
                    offer.setCost(ETableHandler.getTableHandler().getPrice(i));
                }
                e.getOffers()[i] = offer;
                m.append(offer.getCost()).append("");
            }
            if(!statusInited) {
                break;
            }
        }

        // The value is bound to the Core plugin instance and replaces any earlier value under this
        // key; if no offer was recorded, it is an empty string.
        e.getEnchanter().setMetadata(offerCostsKey, new FixedMetadataValue(Core.getInstance(), m.toString()));
    }

    // single-character parts get an extra XOR before decoding
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // A one-character part gets an extra XOR with 0x68 before the decode below.
            chars[0] ^= 0x68;
        }
        return chars;
    }

    /**
     * Each char is XORed with key ^ mask, where the mask cycles through seven constants by index
     * mod 7. XOR undoes itself, so the same routine encodes and decodes. The result is interned.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 125;
                    break;
                case 1:
                    mask = 80;
                    break;
                case 2:
                    mask = 121;
                    break;
                case 3:
                    mask = 35;
                    break;
                case 4:
                    mask = 58;
                    break;
                case 5:
                    mask = 107;
                    break;
                default:
                    mask = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
