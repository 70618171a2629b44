/*
 * Loads the population YAML file from the plugin's data folder, first copying the bundled resource
 * there when the file does not exist. The parsed FileConfiguration is kept for callers such as
 * PopulationHandler: get returns it, set replaces it, and save writes the current one back to the
 * same file. The file name is built once at class load by toChars and decrypt.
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
     * Computed during class initialisation, so it is ready before any constructor needs it.
     */
    private static final String fileName = PopulationFile.decrypt(115, PopulationFile.toChars(""));

    public PopulationFile(JavaPlugin plugin) {
        this.file = new File(Core.getInstance().getDataFolder(), fileName);
        // The copy runs only when the file is missing, so an existing file with user edits is not
        // overwritten even though replace is true.
        if (!this.file.exists()) {
            plugin.saveResource(fileName, true);
        }
        // Loaded after the possible copy, so a freshly written default is what gets parsed.
        this.fc = YamlConfiguration.loadConfiguration(this.file);
    }

    public FileConfiguration get() {
        return this.fc;
    }

    public void set(FileConfiguration fileConfiguration) {
        this.fc = fileConfiguration;
    }

    public void save() {
        try {
            this.fc.save(this.file);
        }
        catch (IOException e) {
            // A failed write is only printed; the caller gets no signal that the file was not
            // saved.
            e.printStackTrace();
        }
    }

    /**
     * Same scheme as in LootMap: only a one-char string is changed, here by XOR with 16.
     */
    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            char n = chars[0];
            int n2 = 16;
            n = (char) (n ^ n2);
            chars[0] = n;
        }
        return chars;
    }

    // XORs every char with the key and a mask that repeats every 7 chars
    private static String decrypt(int key, char[] chars) {
        // Mutates the passed array; the result is interned, so equal outputs share one String
        // instance.
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 116;
                    break;
                case 2:
                    mask = 11;
                    break;
                case 3:
                    mask = 46;
                    break;
                case 4:
                    mask = 75;
                    break;
                case 5:
                    mask = 8;
                    break;
                default:
                    mask = 16;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
