package net.jalrobex.ae.impl.utils.text;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class Text {

    private Text() {
    }

    /**
     * Fills PlaceholderAPI placeholders for the player, when PlaceholderAPI is on the server.
     */
    public static String parsePapi(String text, Player player) {
        if (!Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) return text;
        return PlaceholderAPI.setPlaceholders(player, text);
    }
}
