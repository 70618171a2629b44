package net.jalrobex.ae.impl.utils.text;

import java.util.ArrayList;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import net.jalrobex.ae.utils.ColorUtils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class Text {

    private Text() {
    }

    /**
     * @return the text of a config or effect line with its colour codes applied
     */
    public static String modify(String text) {
        return ColorUtils.format(text);
    }

    public static List<String> modify(List<String> lines) {
        return ColorUtils.format(new ArrayList<>(lines));
    }

    /**
     * Fills PlaceholderAPI placeholders for the player, when PlaceholderAPI is on the server.
     */
    public static String parsePapi(String text, Player player) {
        if (!Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) return text;
        return PlaceholderAPI.setPlaceholders(player, text);
    }

    public static List<String> parsePapi(List<String> lines, Player player) {
        List<String> parsed = new ArrayList<>();
        for (String line : lines) parsed.add(parsePapi(line, player));
        return parsed;
    }
}
