/*
 * Wraps one YAML file in the plugin's data folder. The constructor copies the bundled resource
 * there when the file is missing and then loads it, after which get, set and save all share that
 * one FileConfiguration. Calling set only replaces the in-memory configuration, and nothing
 * reaches disk until save runs.
 */
package net.jalrobex.ae.handlers.lootPopulation;

import java.io.File;
import java.io.IOException;

import net.jalrobex.ae.Core;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class PopulationFile {
    private FileConfiguration fc;
    private final File file;
    /**
     * Computed once at class load, this name is used both for the file on disk and for the bundled
     * resource.
     */
    private static final String fileName = decodeString(65, toCharArrayXor(""));

    public PopulationFile(JavaPlugin p) {
        this.file = new File(Core.getInstance().getDataFolder(), fileName);
        if (!this.file.exists()) {
            // The true flag would overwrite an existing file, but this call only runs when the
            // file is absent, so user edits are kept.
            p.saveResource(fileName, true);
        }
        this.fc = YamlConfiguration.loadConfiguration(this.file);
    }

    public FileConfiguration get() {
        return fc;
    }

    public void set(FileConfiguration fc) {
        this.fc = fc;
    }

    public void save() {
        try {
            fc.save(this.file);
        } catch (IOException e) {
            // A failed save is only printed, so the caller gets no signal and the file on disk
            // keeps its previous contents.
            e.printStackTrace();
        }
    }

    // A single-character chunk gets an extra XOR before decoding
    private static char[] toCharArrayXor(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 31);
        }

        return chars;
    }

    // XORs every character with the seed and a position-dependent key
    private static String decodeString(int seed, char[] chars) {
        for (int position = 0; position < chars.length; position++) {
            chars[position] ^= seed ^ switch (position % 7) {
                case 0 -> 82;
                case 1 -> 72;
                case 2 -> 1;
                case 3 -> 100;
                case 4 -> 116;
                case 5 -> 21;
                default -> 31;
            };
        }

        return new String(chars).intern();
    }
}
