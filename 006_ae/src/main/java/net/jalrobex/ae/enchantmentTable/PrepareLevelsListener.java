/*
 * Records the enchanting costs offered to a player so a later enchant handler can match the paid
 * cost to an offer slot. When an enchanting table prepares offers, the listener cancels the event
 * for items that the plugin's API reports as a book enchantment. Otherwise it walks the offer
 * slots in order, optionally replaces each cost with a configured price, and stores the costs as
 * one string in player metadata under a key built at class load. It runs at MONITOR priority and
 * skips events that are already cancelled.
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

public class PrepareLevelsListener
implements Listener {
    /**
     * Built once at class load by running an input string through toXorChars and decodeString with
     * key 126.
     */
    private static final String metadataKey = decodeString(126, toXorChars(""));

    @EventHandler(priority=EventPriority.MONITOR, ignoreCancelled=true)
    public void onPreEnchant(PrepareItemEnchantEvent prepareItemEnchantEvent) {
        StringBuilder stringBuilder = new StringBuilder();
        boolean enabled = ETableHandler.isEnabled();
        // A non-null result means the item already carries one of the plugin's enchantments as a
        // book, so no offers are allowed.
        if (AEAPI.getBookEnchantment(prepareItemEnchantEvent.getItem()) != null) {
            prepareItemEnchantEvent.setCancelled(true);
            return;
        }
        for (int slot = 0; slot < prepareItemEnchantEvent.getOffers().length; ++slot) {
            EnchantmentOffer enchantmentOffer = prepareItemEnchantEvent.getOffers()[slot];
            // When the table handler is disabled the method returns here, before the metadata is
            // written, so no costs are stored for this event.
            if (!enabled) return;
            if (enchantmentOffer == null && enabled) continue;
            if (ETableHandler.getTableHandler().isCustomPricing()) {
                // getPrice is indexed by slot, so slot 0 is the first offer and each offer gets
                // the price configured for its position.
                enchantmentOffer.setCost(ETableHandler.getTableHandler().getPrice(slot));
            }
            prepareItemEnchantEvent.getOffers()[slot] = enchantmentOffer;
            // Costs are appended in slot order, and null offers are skipped, so a later reader can
            // only tie a cost back to a slot if no offer before it was null.
            stringBuilder.append(enchantmentOffer.getCost()).append("");
            if (!enabled) break;
        }
        // Remember the offered costs on the player
        prepareItemEnchantEvent.getEnchanter().setMetadata(metadataKey, new FixedMetadataValue(Core.getInstance(), stringBuilder.toString()));
    }

    private static char[] toXorChars(String inputString) {
        char[] chars = inputString.toCharArray();
        // Only an input shorter than two characters has its first char flipped with 0x22, and an
        // empty input would throw here because index 0 does not exist.
        if (chars.length < 2) {
            chars[0] ^= 0x22;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0: {
                    mask = 69;
                    break;
                }
                case 1: {
                    mask = 32;
                    break;
                }
                case 2: {
                    mask = 65;
                    break;
                }
                case 3: {
                    mask = 72;
                    break;
                }
                case 4: {
                    mask = 101;
                    break;
                }
                case 5: {
                    mask = 82;
                    break;
                }
                default: {
                    mask = 34;
                }
            }
            // The XOR value is key ^ mask, with the mask chosen by index % 7. For example, index 8
            // gives 8 % 7 = 1, so the mask is 32, and with key 126 each char there is XORed with
            // 126 ^ 32 = 94.
            chars[index] = (char)(chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
