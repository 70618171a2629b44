package net.jalrobex.ae.impl.utils;

import org.bukkit.potion.PotionEffectType;

/**
 * Finds a potion effect type by the name a config gives it (old or new names, any case).
 */
public final class PotionEffectMatcher {

    private PotionEffectMatcher() {
    }

    /**
     * @return the type, or null when no type has that name
     */
    public static PotionEffectType matchPotion(String name) {
        return PotionEffectType.getByName(name.trim().replace(" ", "_"));
    }
}
