/*
 * Thin static helpers that check whether keys and items are enchantments, look enchantments up, or
 * test whether an item may hold them.
 */
package net.jalrobex.ae.enchanthandler.enchantments;

import java.util.Locale;

import net.jalrobex.ae.impl.utils.VanillaEnchants;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LocalAPI {

    public static boolean isEnchantment(String key) {
        // True only when the key is present in the enchantments config.
        return YamlFile.ENCHANTMENTS.contains(key);
    }

    public static boolean isVanillaEnchant(String enchantName) {
        return VanillaEnchants.displayNameToEnchant(enchantName, false) != null;
    }

    @Nullable
    public static AdvancedEnchantment getEnchantmentFromName(@NotNull String key) {
        // Keys are lower-cased before matching, so lookups ignore case.
        return AEnchants.matchEnchant(
                key.toLowerCase(Locale.ROOT)
        );
    }

    @Nullable
    public static AdvancedEnchantment getEnchantmentFromItem(@NotNull ItemStack item) {
        return AEnchants.matchEnchant(item);
    }

    public static boolean isValidForEnchantments(@Nullable ItemStack item) {
        // Both tests must pass; the item may be null, and what that does depends on
        // `AManager.isValid`.
        return AManager.isValid(item) && NBTapi.hasEnchantments(item);
    }
}
