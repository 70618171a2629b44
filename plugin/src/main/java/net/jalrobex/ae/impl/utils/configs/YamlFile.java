package net.jalrobex.ae.impl.utils.configs;

import java.io.File;
import java.util.List;

import net.jalrobex.ae.Core;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * A yml file in the plugin's folder, written from the jar's copy when it is missing.
 */
public class YamlFile {
    public static final YamlFile CONFIG = new YamlFile("config.yml");

    private final File file;
    private YamlConfiguration config;

    public YamlFile(String name) {
        String path = name.endsWith(".yml") ? name : name + ".yml";
        this.file = new File(Core.getInstance().getDataFolder(), path);
        if (!file.exists() && Core.getInstance().getResource(path) != null) {
            Core.getInstance().saveResource(path, false);
        }
        reload();
    }

    public void reload() {
        config = YamlConfiguration.loadConfiguration(file);
    }

    public String getString(String path, String def) {
        return config.getString(path, def);
    }

    public int getInt(String path, int def) {
        return config.getInt(path, def);
    }

    public boolean getBoolean(String path, boolean def) {
        return config.getBoolean(path, def);
    }

    public List<String> getStringList(String path, List<String> def) {
        return config.isList(path) ? config.getStringList(path) : def;
    }
}
