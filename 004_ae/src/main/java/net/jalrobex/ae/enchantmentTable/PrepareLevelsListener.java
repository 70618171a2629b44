/*
 * Prepares enchanting-table offers before the player picks one. Items that already carry a book
 * enchantment are refused by cancelling the event. Otherwise each present offer may have its cost
 * replaced by a configured per-slot price. The final costs are joined into one string and attached
 * to the enchanting player as metadata under a fixed key.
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
     * The key is built once at class load from a constant through toChars and decrypt, so every
     * event uses the same interned string.
     */
    private static final String metadataKey = decrypt(97, toChars(""));

    @EventHandler(priority=EventPriority.MONITOR, ignoreCancelled=true)
    public void onPreEnchant(PrepareItemEnchantEvent event) {
        Core[] cores = ETableHandler.getCores();
        StringBuilder builder = new StringBuilder();
        // Cancelling here means no offers are shown for such an item and no metadata is written
        // for the player.
        if (AEAPI.getBookEnchantment(event.getItem()) != null) {
            event.setCancelled(true);
            return;
        }
        int index = 0;
        while (index < event.getOffers().length) {
            EnchantmentOffer offer = event.getOffers()[index];
            if (cores != null) {
                return;
            }
            // Null offer slots are passed over, so they add nothing to the cost string.
            if (offer != null || cores != null) {
                if (ETableHandler.getTableHandler().isCustomPricing()) {
                    // The price is looked up by offer position 0–2, so custom pricing keeps one
                    // price per table slot.
                    offer.setCost(ETableHandler.getTableHandler().getPrice(index));
                }
                event.getOffers()[index] = offer;
                // Costs are appended with no separator: costs 3, 6 and 9 give "369", and a
                // two-digit cost such as 12 adds two characters.
                builder.append(offer.getCost()).append("");
            }
            index++;
            if (cores != null) {
                break;
            }
        }
        // remember the offered costs so the enchant listener can tell which offer was chosen
        event.getEnchanter().setMetadata(metadataKey, new FixedMetadataValue(Core.getInstance(), builder.toString()));
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x28;
        }
        return chars;
    }

    /**
     * Each character is XORed with key ^ mask, where mask cycles through seven fixed values by
     * position modulo 7; XOR undoes itself, so the same routine serves both ways.
     */
    private static String decrypt(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 48;
                    break;
                case 1:
                    mask = 31;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 120;
                    break;
                case 4:
                    mask = 35;
                    break;
                case 5:
                    mask = 82;
                    break;
                default:
                    mask = 40;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
