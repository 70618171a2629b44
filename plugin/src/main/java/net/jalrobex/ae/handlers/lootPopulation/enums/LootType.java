/*
 * Lists the kinds of special item the loot maps can pick; the population handler's getLoot turns a
 * chosen constant into an item stack.
 */
package net.jalrobex.ae.handlers.lootPopulation.enums;

public enum LootType {
    SLOT_INCREASER,
    WHITE_SCROLL,
    MYSTERY_DUST,
    SECRET_DUST,
    MAGIC_DUST,
    BLACK_SCROLL,
    RANDOMIZER,
    RENAME_TAG,
    BLOCKTRAK,
    FISHTRAK,
    STATTRAK,
    MOBTRAK,
    SOUL_TRACKER,
    SOUL_GEM,
    TRANSMOG_SCROLL,
    HOLY_WHITE_SCROLL,
    ARMOR_ORB,
    WEAPON_ORB,
    TOOL_ORB,
    RANDOM_ENCHANT_BOOK;
}
