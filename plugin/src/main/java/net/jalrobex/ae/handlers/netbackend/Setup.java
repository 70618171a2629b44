/*
 * Lists the premade setups the menu offers, each with a path segment for its download link and the
 * relative names of the files to fetch. getLink joins the domain from the network.premade-setups
 * config value and the segment into a base URL. DownloadSetup appends each file name to that base.
 */
package net.jalrobex.ae.handlers.netbackend;

import net.jalrobex.ae.impl.utils.configs.YamlFile;

public enum Setup {

    /**
     * DEFAULT's file list is never downloaded, because DownloadSetup clears the data folder for it
     * instead.
     */
    DEFAULT("default", ""),

    // All other setups
    VANILLA("Vanilla", "config.yml", "anvil.yml", "mobs.yml", "enchantments.yml",
            "enchantmentTable.yml", "groups.yml", "lootConfiguration.yml",
            "menus/customcommands.yml", "menus/gkits.yml"),

    COSMICPVP("Cosmic", "config.yml", "menus/customcommands.yml", "menus/enchanter.yml",
            "enchantments.yml", "menus/gkits.yml", "groups.yml",
            "customWeapons/DimensionalTravellerWeapon.yml", "customWeapons/KothAxe.yml",
            "customWeapons/KothSword.yml", "customWeapons/PhantomScythe.yml",
            "customWeapons/SupremeFannyPack.yml", "armorSets/DimensionalTraveller.yml",
            "armorSets/Koth.yml", "armorSets/Phantom.yml", "armorSets/Ranger.yml",
            "armorSets/Supreme.yml", "armorSets/Yeti.yml", "armorSets/Yijki.yml");

    final String link;
    private final String[] files;

    Setup(String link, String... files) {
        this.link = link;
        this.files = files;
    }

    public String[] getFiles() {
        return files;
    }

    public static String getDomain() {
        return YamlFile.CONFIG.getString("network.premade-setups");
    }

    public static String getLink(Setup setup) {
        // A configured domain d with VANILLA gives d/Vanilla/, and a file name appended to that
        // gives d/Vanilla/config.yml.
        return getDomain() + "/" + setup.link + "/";
    }

    public static boolean isPaid() {
        return false;
    }
}
