// Stand-in for Bukkit's org.bukkit.event.HandlerList: each event class keeps one; the plugin manager holds the
// registered handlers itself, so this only counts as the event type's marker, and unregistering goes to the manager.
package org.bukkit.event;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class HandlerList {
    /** Unregisters the listener's handlers of this list's event (null: nothing). */
    public void unregister(Listener listener) {
        Bukkit.getPluginManager().unregister(this, listener);
    }

    /** Unregisters the listener's handlers from every event. */
    public static void unregisterAll(Listener listener) {
        Bukkit.getPluginManager().unregisterAll(listener);
    }

    /** Unregisters all the plug-in's handlers from every event. */
    public static void unregisterAll(Plugin plugin) {
        Bukkit.getPluginManager().unregisterAll(plugin);
    }
}
