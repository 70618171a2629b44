package net.jalrobex.ae.impl.utils;

import java.util.Locale;

import net.jalrobex.ae.utils.AManager;

import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;

/**
 * Vanilla enchantments by the names players read ("Sharpness", "Fire Aspect") or Bukkit's names.
 */
public final class VanillaEnchants {

    private VanillaEnchants() {
    }

    /**
     * @return the name players read, such as "Fire Aspect"
     */
    public static String enchantToDisplayName(Enchantment enchantment) {
        return AManager.capitalize(enchantment.getKey().getKey().replace("_", " "));
    }

    /**
     * @param warn whether to log a name that no enchantment has
     */
    public static Enchantment displayNameToEnchant(String name, boolean warn) {
        Enchantment enchantment = displayNameToEnchant(name);
        if (enchantment == null && warn) AManager.getInstance().getLogger().warning("Unknown enchantment " + name);
        return enchantment;
    }

    /**
     * @return the enchantment, or null when none has that name
     */
    public static Enchantment displayNameToEnchant(String name) {
        String key = name.trim().toLowerCase(Locale.ROOT).replace(" ", "_");
        Enchantment byKey = Enchantment.getByKey(NamespacedKey.minecraft(key));
        return byKey != null ? byKey : Enchantment.getByName(key.toUpperCase(Locale.ROOT));
    }
}
