package net.jalrobex.ae.utils;

import org.bukkit.enchantments.Enchantment;

/**
 * The enchantment that makes an item shine. It is a vanilla enchantment shown hidden (HIDE_ENCHANTS), the same one
 * {@link net.jalrobex.ae.impl.utils.items.ItemBuilder#setGlowing(boolean)} adds, since a custom enchantment can no
 * longer be registered on current servers.
 */
public final class GlowEffect {

    public static final Enchantment GLOW = Enchantment.DURABILITY;

    private GlowEffect() {
    }
}
