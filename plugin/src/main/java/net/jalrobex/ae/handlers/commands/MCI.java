package net.jalrobex.ae.handlers.commands;

import net.jalrobex.ae.utils.ColorUtils;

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
}
