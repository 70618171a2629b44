package net.jalrobex.ae.enchanthandler.hooks;

import org.bukkit.Bukkit;

/**
 * Whether the plug-ins whose commands the plug-in follows are on the server (looked up when first asked).
 */
public class CheckEnabled {

    public static boolean isEssentials = Bukkit.getPluginManager().isPluginEnabled("Essentials");
    public static boolean isCMI = Bukkit.getPluginManager().isPluginEnabled("CMI");
}
