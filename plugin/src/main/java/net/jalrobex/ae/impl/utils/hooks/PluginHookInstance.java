package net.jalrobex.ae.impl.utils.hooks;

import org.bukkit.Bukkit;

/**
 * A hook into another plug-in. Its own methods call that plug-in's API, so call them only while {@link #isEnabled()}.
 */
public abstract class PluginHookInstance {
    private final HookPlugin plugin;

    protected PluginHookInstance(HookPlugin plugin) {
        this.plugin = plugin;
    }

    public HookPlugin getPlugin() {
        return plugin;
    }

    /**
     * @return whether the hooked plug-in is enabled on the server
     */
    public boolean isEnabled() {
        return Bukkit.getPluginManager().isPluginEnabled(plugin.getPluginName());
    }
}
