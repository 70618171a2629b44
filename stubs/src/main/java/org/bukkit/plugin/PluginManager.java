// Stand-in for Bukkit's plugin manager: the loaded plug-ins by name; enabling and disabling them; the registered
// listeners, and calling an event on the handlers that take it, by priority and with cancellation.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Registered> handlers = new ArrayList<>();

    private record Registered(Plugin plugin, Listener listener, Class<?> type, EventPriority priority,
                              boolean ignoreCancelled, EventExecutor executor) {
    }

    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    public boolean isPluginEnabled(String name) {
        Plugin plugin = plugins.get(name);
        return plugin != null && plugin.isEnabled();
    }

    public void enablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) ((JavaPlugin) plugin).setEnabled(true);
    }

    public void disablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) ((JavaPlugin) plugin).setEnabled(false);
        handlers.removeIf(h -> h.plugin() == plugin);
    }

    /** Registers the listener's @EventHandler methods (its own, and the public ones it inherits). */
    public void registerEvents(Listener listener, Plugin plugin) {
        Set<Method> methods = new LinkedHashSet<>(List.of(listener.getClass().getMethods()));
        methods.addAll(List.of(listener.getClass().getDeclaredMethods()));
        for (Method method : methods) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation == null || method.isBridge() || method.isSynthetic()) continue;
            if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) continue;
            method.setAccessible(true);
            handlers.add(new Registered(plugin, listener, method.getParameterTypes()[0], annotation.priority(),
                    annotation.ignoreCancelled(), (l, event) -> {
                        try {
                            method.invoke(l, event);
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        } catch (InvocationTargetException e) {
                            throw new EventException(e.getCause());
                        }
                    }));
        }
    }

    /** Registers the executor for events of the type (and its subtypes), on the listener's behalf. */
    public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority,
                              EventExecutor executor, Plugin plugin, boolean ignoreCancelled) {
        handlers.add(new Registered(plugin, listener, event, priority, ignoreCancelled, executor));
    }

    /** Stand-in part (HandlerList.unregisterAll): drops every handler of the listener. */
    public void unregisterAll(Listener listener) {
        handlers.removeIf(h -> h.listener() == listener);
    }

    /** Stand-in part (HandlerList.unregister): drops the listener's handlers of the events that share the list. */
    public void unregister(HandlerList list, Listener listener) {
        handlers.removeIf(h -> h.listener() == listener && handlerList(h.type()) == list);
    }

    private static HandlerList handlerList(Class<?> eventType) {
        try {
            return (HandlerList) eventType.getMethod("getHandlerList").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** Stand-in part (HandlerList.unregisterAll): drops every handler the plug-in registered. */
    public void unregisterAll(Plugin plugin) {
        handlers.removeIf(h -> h.plugin() == plugin);
    }

    /** Calls the handlers whose parameter takes this event, LOWEST to MONITOR; ignoreCancelled ones skip it when cancelled. */
    public void callEvent(Event event) {
        List<Registered> matching = new ArrayList<>();
        for (Registered h : handlers) {
            if (h.type().isInstance(event)) matching.add(h);
        }
        matching.sort(Comparator.comparing(Registered::priority));
        for (Registered h : matching) {
            if (h.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                h.executor().execute(h.listener(), event);
            } catch (EventException | RuntimeException e) {
                Bukkit.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to "
                        + h.plugin().getName(), e instanceof EventException ? e.getCause() : e);
            }
        }
    }
}
