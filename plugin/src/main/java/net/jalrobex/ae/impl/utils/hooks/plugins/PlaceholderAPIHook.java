package net.jalrobex.ae.impl.utils.hooks.plugins;

import me.clip.placeholderapi.PlaceholderAPI;

import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.PluginHookInstance;

import org.bukkit.entity.Player;

/**
 * PlaceholderAPI: fills %placeholders% for a player.
 */
public class PlaceholderAPIHook extends PluginHookInstance {

    public PlaceholderAPIHook() {
        super(HookPlugin.PLACEHOLDERAPI);
    }

    public String parsePlaceholder(Player player, String text) {
        return PlaceholderAPI.setPlaceholders(player, text);
    }
}
