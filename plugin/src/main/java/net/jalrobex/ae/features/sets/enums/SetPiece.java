package net.jalrobex.ae.features.sets.enums;

/**
 * The pieces of an armour set. The names are those of the armour types, so a worn piece's type maps to its set
 * piece by name, and they are the keys of a set file's {@code items} section (in any case).
 */
public enum SetPiece {
    HELMET,
    CHESTPLATE,
    LEGGINGS,
    BOOTS
}
