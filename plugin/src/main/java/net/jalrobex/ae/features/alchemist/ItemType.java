package net.jalrobex.ae.features.alchemist;

/**
 * The kinds of item the alchemist tells apart: custom enchantment books, magic dust, and anything else.
 */
public enum ItemType {
    BOOK,
    DUST,
    OTHER
}
