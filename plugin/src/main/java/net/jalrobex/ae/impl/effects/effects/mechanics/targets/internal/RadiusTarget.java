package net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal;

/**
 * Which entities an area target ("@Aoe{target=...}") takes.
 */
public enum RadiusTarget {
    /** players whom the main entity could not hurt */
    UNDAMAGEABLE,
    /** players whom the main entity could hurt */
    DAMAGEABLE,
    /** every player */
    ALL,
    /** every mob */
    MOBS
}
