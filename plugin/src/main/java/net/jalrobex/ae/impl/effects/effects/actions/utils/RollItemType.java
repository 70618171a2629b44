package net.jalrobex.ae.impl.effects.effects.actions.utils;

import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * Where an item that carries enchantments sits on its holder.
 */
public enum RollItemType {
    HAND(EquipmentSlot.HAND), OFFHAND(EquipmentSlot.OFF_HAND), HELMET(EquipmentSlot.HEAD),
    CHESTPLATE(EquipmentSlot.CHEST), LEGGINGS(EquipmentSlot.LEGS), BOOTS(EquipmentSlot.FEET), OTHER(null),
    HANDS(null), ALL(null), GET_FOR_DEATH(null), MAIN(null);

    private final EquipmentSlot slot;

    RollItemType(EquipmentSlot slot) {
        this.slot = slot;
    }

    /**
     * @return the equipment slot, or null for the types that are no single slot
     */
    public EquipmentSlot getSlot() {
        return slot;
    }

    public static RollItemType getFromEquipment(EquipmentSlot slot) {
        for (RollItemType type : values()) {
            if (type.slot == slot) return type;
        }
        return OTHER;
    }

    /**
     * @return which hand of the player holds the item
     */
    public static RollItemType getHand(Player player, ItemStack item) {
        return new ItemInHand(player).getHand(item);
    }
}
