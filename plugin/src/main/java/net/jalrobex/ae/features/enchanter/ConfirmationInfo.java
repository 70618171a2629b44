/*
 * Immutable record of one pending Enchanter purchase: the player's UUID, the displayed item, the
 * Enchanter slot, the price and the payment method. Lombok's @Getter generates the accessors that
 * ConfirmInventory reads.
 */
package net.jalrobex.ae.features.enchanter;

import java.util.UUID;

import lombok.Getter;

import org.bukkit.inventory.ItemStack;

@Getter
class ConfirmationInfo {

    private final UUID u;
    private final ItemStack display;
    private final int slot;
    private final int price;
    private final String paymentMethod;

    public ConfirmationInfo(UUID u, ItemStack display, int slot, int price, String paymentMethod) {
        this.u = u;
        this.display = display;
        this.slot = slot;
        this.price = price;
        this.paymentMethod = paymentMethod;
    }
}
