/*
 * Wraps lootConfiguration.yml in the data folder. The bundled resource is written out only when
 * the file is missing, and then the file is loaded into memory. get and set read or replace that
 * in-memory configuration, and save writes it back, printing the stack trace of any IOException.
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
    private final File f;


    public PopulationFile(JavaPlugin plugin) {
        f = new File(Core.getInstance().getDataFolder(), "lootConfiguration.yml");
        if (!f.exists()) {
            plugin.saveResource("lootConfiguration.yml", true);
        }

        fc = YamlConfiguration.loadConfiguration(f);
    }

    public FileConfiguration get() {
        return fc;
    }

    public void set(FileConfiguration fc) {
        this.fc = fc;
    }

    public void save() {
        try {
            fc.save(f);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
