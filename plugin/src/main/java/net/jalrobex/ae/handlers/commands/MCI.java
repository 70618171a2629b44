package net.jalrobex.ae.handlers.commands;

import java.util.List;

import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.ColorUtils;

import org.bukkit.entity.Player;

/**
 * Static helpers of the /ae command that other classes use.
 */
public final class MCI {

    private MCI() {
    }

    /** Translates {@code &} colour codes (and {@code {#rrggbb}} hex colours), like {@link ColorUtils#format(String)}. */
    public static String color(String text) {
        return ColorUtils.format(text);
    }

    /** Reloads the plug-in's files from disk. */
    public static void reload(Player player) {
        for (YamlFile file : List.of(YamlFile.CONFIG, YamlFile.ENCHANTMENTS, YamlFile.ENCHANTER, YamlFile.TINKERER,
                YamlFile.GKITS, YamlFile.MOB_HEADS, YamlFile.PDATA)) {
            file.reload();
        }
    }
}
