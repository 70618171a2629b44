package net.jalrobex.ae.impl.utils.configs;

import java.io.File;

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

    /**
     * @return the file, loaded
     */
    public YamlFile getDataFile(File file) {
        return new YamlFile(file);
    }
}
