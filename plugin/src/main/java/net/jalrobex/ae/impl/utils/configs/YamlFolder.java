package net.jalrobex.ae.impl.utils.configs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.jalrobex.ae.Core;

/**
 * A folder of the plugin's data folder that holds one yml file per object: armour sets and custom weapons.
 */
public enum YamlFolder {
    ARMOR_SETS("armorSets"),
    CUSTOM_WEAPONS("customWeapons");

    private final String folderName;

    YamlFolder(String folderName) {
        this.folderName = folderName;
    }

    public File getFolder() {
        return new File(Core.getInstance().getDataFolder(), folderName);
    }

    /**
     * @return the folder's yml files, sorted by name; none when the folder does not exist
     */
    public List<File> getFiles() {
        File[] files = getFolder().listFiles((dir, name) -> name.endsWith(".yml"));
        if (files == null) return new ArrayList<>();
        List<File> list = new ArrayList<>(Arrays.asList(files));
        list.sort(Comparator.comparing(File::getName));
        return list;
    }

    /**
     * @return the file, loaded
     */
    public YamlFile getDataFile(File file) {
        return new YamlFile(file);
    }
}
