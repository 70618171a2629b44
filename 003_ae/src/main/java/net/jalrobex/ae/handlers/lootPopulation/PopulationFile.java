/*
 * Holds the population YAML file kept in the plugin data folder. The constructor copies the
 * bundled resource there when the file is missing, then loads it. get exposes the loaded
 * configuration, set swaps it in memory, and save writes whichever configuration is current back
 * to the same file.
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
    /**
     * The static fileName is set when the class loads, before any instance initialises this field,
     * so the path is already resolved here.
     */
    private final File f = new File(Core.getInstance().getDataFolder(), fileName);
    private static final String fileName = decode(32, toChars(""));

    public PopulationFile(JavaPlugin plugin){
        // The overwrite flag is true, but this only runs when the file is absent.
        if(!f.exists()) plugin.saveResource(fileName, true);
        this.fc = YamlConfiguration.loadConfiguration(f);
    }

    public FileConfiguration get() {
        return fc;
    }

    public void set(FileConfiguration fc){
        this.fc = fc;
    }

    public void save() {
        try {
            // An IOException is printed and swallowed, so a failed save leaves the caller unaware.
            this.fc.save(f);
        }catch(IOException e) { e.printStackTrace(); }
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x7C);
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        int length = chars.length;
        int index = 0;
        while (true) {
            if (length <= index) break;
            char mask;

            switch (index % 7) {
                case 0:
                    mask = '/';
                    break;
                case 1:
                    mask = 'l';
                    break;
                case 2:
                    mask = '\t';
                    break;
                case 3:
                    mask = ']';
                    break;
                case 4:
                    mask = '#';
                    break;
                case 5:
                    mask = '\u001E';
                    break;
                default:
                    mask = '|';
            }
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
        }
        return new String(chars).intern();
    }
}
