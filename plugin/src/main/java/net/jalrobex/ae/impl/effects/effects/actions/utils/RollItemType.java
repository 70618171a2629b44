package net.jalrobex.ae.impl.effects.effects.actions.utils;

/**
 * Where an item that carries enchantments sits on its holder.
 */
public enum RollItemType {
    HAND, OFFHAND, HELMET, CHESTPLATE, LEGGINGS, BOOTS, OTHER, HANDS, ALL, GET_FOR_DEATH, MAIN
}
