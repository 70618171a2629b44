// Stand-in for Bukkit's org.bukkit.plugin.EventExecutor: what runs a listener's handler for an event registered with
// PluginManager.registerEvent.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.Listener;

public interface EventExecutor {
    void execute(Listener listener, Event event) throws EventException;
}
