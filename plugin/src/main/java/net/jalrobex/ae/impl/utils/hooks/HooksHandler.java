package net.jalrobex.ae.impl.utils.hooks;

import java.util.EnumMap;
import java.util.Map;

import net.jalrobex.ae.impl.utils.hooks.factions.FactionsPluginHook;
import net.jalrobex.ae.impl.utils.hooks.plugins.ItemsAdderHook;
import net.jalrobex.ae.impl.utils.hooks.plugins.LandsHook;
import net.jalrobex.ae.impl.utils.hooks.plugins.McMMOHook;
import net.jalrobex.ae.impl.utils.hooks.plugins.MythicMobsHook;
import net.jalrobex.ae.impl.utils.hooks.plugins.OraxenHook;
import net.jalrobex.ae.impl.utils.hooks.plugins.PlaceholderAPIHook;
import net.jalrobex.ae.impl.utils.hooks.plugins.SlimeFunHook;
import net.jalrobex.ae.impl.utils.hooks.plugins.WorldGuardHook;

/**
 * Holds one hook per supported plug-in. A hook exists whether or not its plug-in is installed; whether it may be
 * used is asked of the server each time ({@link #isEnabled(HookPlugin)}).
 */
public final class HooksHandler {
    private static final Map<HookPlugin, PluginHookInstance> HOOKS = new EnumMap<>(HookPlugin.class);

    static {
        for (HookPlugin plugin : HookPlugin.values()) {
            HOOKS.put(plugin, create(plugin));
        }
    }

    private HooksHandler() {
    }

    /**
     * @return whether the plug-in is enabled on the server, so its hook may be used
     */
    public static boolean isEnabled(HookPlugin plugin) {
        return HOOKS.get(plugin).isEnabled();
    }

    /**
     * @return the hook of the plug-in (never null; check {@link PluginHookInstance#isEnabled()} before using it)
     */
    @SuppressWarnings("unchecked")
    public static <T extends PluginHookInstance> T getHook(HookPlugin plugin) {
        return (T) HOOKS.get(plugin);
    }

    private static PluginHookInstance create(HookPlugin plugin) {
        return switch (plugin) {
            case WORLDGUARD -> new WorldGuardHook();
            case LANDS -> new LandsHook();
            case FACTIONS -> new FactionsPluginHook();
            case SLIMEFUN -> new SlimeFunHook();
            case MCMMO -> new McMMOHook();
            case MYTHICMOBS -> new MythicMobsHook();
            case ITEMSADDER -> new ItemsAdderHook();
            case ORAXEN -> new OraxenHook();
            case PLACEHOLDERAPI -> new PlaceholderAPIHook();
        };
    }
}
