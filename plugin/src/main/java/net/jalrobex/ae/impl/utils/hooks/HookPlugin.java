package net.jalrobex.ae.impl.utils.hooks;

/**
 * The plug-ins AdvancedEnchantments hooks into, each with the name it has on the server.
 */
public enum HookPlugin {
    WORLDGUARD("WorldGuard"),
    LANDS("Lands"),
    FACTIONS("Factions"),
    SLIMEFUN("Slimefun"),
    MCMMO("mcMMO"),
    MYTHICMOBS("MythicMobs"),
    ITEMSADDER("ItemsAdder"),
    ORAXEN("Oraxen"),
    PLACEHOLDERAPI("PlaceholderAPI");

    private final String pluginName;

    HookPlugin(String pluginName) {
        this.pluginName = pluginName;
    }

    /**
     * @return the plug-in's name in its plugin.yml
     */
    public String getPluginName() {
        return pluginName;
    }
}
