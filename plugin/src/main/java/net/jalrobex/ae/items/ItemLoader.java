/*
 * Creates one AEItem per AEItemType from the "items" config section at construction and caches
 * them by concrete class for getItem lookups. Items that fail to load get one retry after their
 * defaults are written back into the config.
 */
package net.jalrobex.ae.items;

import java.util.HashMap;
import java.util.Map;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.utils.configs.YamlFile;

import org.bukkit.configuration.ConfigurationSection;

public class ItemLoader {

    protected final Core plugin;
    protected final HashMap<Class<? extends AEItem>, AEItem> cache;
    private final String baseKey = "items";

    public ItemLoader(Core plugin) {
        this.plugin = plugin;
        this.cache = new HashMap<>();
        this.loadInternalItems();
    }

    protected void loadInternalItems() {
        ConfigurationSection configSection = getConfigSection();

        if (configSection == null)
            return;

        // Initialize all types of items
        for (AEItemType aeItemType : AEItemType.values()) {
            registerItem(aeItemType, aeItemType.initialize(configSection.getConfigurationSection(aeItemType.getItemPath())));
        }
    }

    private ConfigurationSection getConfigSection() {
        return YamlFile.CONFIG.getConfigSection(baseKey);
    }

    /**
     * A missing or unloadable item triggers attemptReload; if that also fails, an error is logged
     * and nothing is cached.
     */
    public void registerItem(AEItemType aeItemType, AEItem item) {
        if (item == null || !item.isProperlyLoaded()) {
            item = attemptReload(aeItemType);
            if (item == null || !item.isProperlyLoaded()) {
                Core.getInstance().getLogger().severe("Failed to load item " + aeItemType.name() + " - check configuration for issues!");
                return;
            }
        }
        // putIfAbsent keeps the first instance cached for a class, so a later item of the same
        // class is dropped.
        cache.putIfAbsent(item.getClass(), item);
    }

    private AEItem attemptReload(AEItemType aeItemType) {
        if (aeItemType.getDefaultValues() == null)
            return null;

        ConfigurationSection configSection = getConfigSection();
        if (configSection == null)
            return null;

        // Writes every default, then saves, then re-runs initialize on the item's subsection.
        for (Map.Entry<String, Object> entry : aeItemType.getDefaultValues().entrySet())
            YamlFile.CONFIG.set(baseKey + "." + aeItemType.getItemPath() + "." + entry.getKey(), entry.getValue());
        YamlFile.CONFIG.save();
        return aeItemType.initialize(configSection.getConfigurationSection(aeItemType.getItemPath()));
    }

    public final <T extends AEItem> T getItem(Class<T> clazz) {
        // Returns null when no item of exactly that class was cached.
        return clazz.cast(cache.get(clazz));
    }

}
