package net.jalrobex.ae.handlers.netsharing;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import net.jalrobex.ae.Core;

import org.apache.commons.io.FileUtils;

/**
 * Reads and writes whole text files of the plug-in's folder (the marketplace appends downloaded enchantments with it).
 */
public final class MarketInventory {

    private MarketInventory() {
    }

    /** The text of the file at the path in the plug-in's folder; "" when there is no such file. */
    public static String readTextFile(String path) {
        File file = new File(Core.getInstance().getDataFolder(), path);
        try {
            return file.exists() ? FileUtils.readFileToString(file, StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes the text over the file at the path in the plug-in's folder. */
    public static void writeTextFile(String path, String content) {
        try {
            FileUtils.writeStringToFile(new File(Core.getInstance().getDataFolder(), path), content, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
