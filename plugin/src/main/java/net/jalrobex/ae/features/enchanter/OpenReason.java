package net.jalrobex.ae.features.enchanter;

/**
 * What opened a group's enchantment list, so that its go-back item returns there.
 */
public enum OpenReason {
    CUSTOMCOMMAND, ENCHANTER
}
