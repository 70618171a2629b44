package net.jalrobex.ae.impl.effects.effects.mechanics.targets;

/**
 * The arguments a target takes between braces, as in "@Aoe{radius=5,target=MOBS,limit=3}".
 */
public enum TargetArgument {
    RADIUS, TARGET, DISTANCE, LIMIT, X, Y, Z
}
