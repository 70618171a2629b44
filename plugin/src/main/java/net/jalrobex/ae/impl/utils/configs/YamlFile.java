package net.jalrobex.ae.impl.utils.configs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.utils.ColorUtils;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * A yml file in the plugin's folder, written from the jar's copy when it is missing. Its texts (getString,
 * getStringList) come with their & colour codes translated.
 */
public class YamlFile {
    public static final YamlFile CONFIG = new YamlFile("config.yml");
    public static final YamlFile ENCHANTMENTS = new YamlFile("enchantments.yml");
    public static final YamlFile ENCHANTER = new YamlFile("menus/enchanter.yml");
    public static final YamlFile ALCHEMIST = new YamlFile("menus/alchemist.yml");
    public static final YamlFile TINKERER = new YamlFile("menus/tinkerer.yml");
    public static final YamlFile GKITS = new YamlFile("menus/gkits.yml");
    public static final YamlFile COMMANDS = new YamlFile("menus/customcommands.yml");
    public static final YamlFile ASETS_PREVIEW = new YamlFile("menus/armorSetsPreview.yml");
    public static final YamlFile MOB_HEADS = new YamlFile("mobheads.yml");
    public static final YamlFile MOBS = new YamlFile("mobs.yml");
    public static final YamlFile ANVIL = new YamlFile("anvil.yml");
    public static final YamlFile PDATA = new YamlFile("playerdata.yml");
    public static final YamlFile SETS_UPGRADES = new YamlFile("setsUpgrades.yml");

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

    /**
     * A yml file at any place, e.g. one of the files of a {@link YamlFolder}.
     */
    public YamlFile(File file) {
        this.file = file;
        reload();
    }

    public void reload() {
        config = YamlConfiguration.loadConfiguration(file);
        // config.yml gives the jar's values for the keys it lacks, as getConfig() does
        if (file.equals(new File(Core.getInstance().getDataFolder(), "config.yml")))
            config.setDefaults(Core.getInstance().getConfig().getDefaults());
    }

    public void save() {
        try {
            config.save(file);
        } catch (IOException e) {
            Core.getInstance().getLogger().severe("Could not save " + file.getName() + ": " + e.getMessage());
        }
    }

    public File getFile() {
        return file;
    }

    public YamlConfiguration getConfig() {
        return config;
    }

    public boolean contains(String path) {
        return config.contains(path);
    }

    public Object get(String path) {
        return config.get(path);
    }

    public void set(String path, Object value) {
        config.set(path, value);
    }

    /**
     * @return the keys right under the path ("" for the file's top level); none when there is no section there
     */
    public Set<String> getKeys(String path) {
        ConfigurationSection section = path.isEmpty() ? config : config.getConfigurationSection(path);
        return section == null ? Set.of() : section.getKeys(false);
    }

    public boolean isConfigSection(String path) {
        return config.isConfigurationSection(path);
    }

    public ConfigurationSection getConfigSection(String path) {
        return config.getConfigurationSection(path);
    }

    public String getString(String path) {
        return ColorUtils.format(config.getString(path));
    }

    public String getString(String path, String def) {
        return ColorUtils.format(config.getString(path, def));
    }

    public int getInt(String path) {
        return config.getInt(path);
    }

    public int getInt(String path, int def) {
        return config.getInt(path, def);
    }

    public double getDouble(String path) {
        return config.getDouble(path);
    }

    public long getLong(String path) {
        return config.getLong(path);
    }

    public boolean getBoolean(String path) {
        return config.getBoolean(path);
    }

    public boolean getBoolean(String path, boolean def) {
        return config.getBoolean(path, def);
    }

    public List<String> getStringList(String path) {
        return ColorUtils.format(config.getStringList(path));
    }

    public List<String> getStringList(String path, List<String> def) {
        return config.isList(path) ? getStringList(path) : def == null ? null : ColorUtils.format(new ArrayList<>(def));
    }
}
