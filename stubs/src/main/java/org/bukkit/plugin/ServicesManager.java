// Stand-in for Bukkit's org.bukkit.plugin.ServicesManager: the services plug-ins provide to each other, by type.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

public class ServicesManager {
    private final Map<Class<?>, Object> providers = new HashMap<>();

    /** Registers the provider of the service (a stand-in for register(Class, T, Plugin, ServicePriority)). */
    public <T> void register(Class<T> service, T provider) {
        providers.put(service, provider);
    }

    /** @return the provider of the service, or null */
    public <T> T load(Class<T> service) {
        return service.cast(providers.get(service));
    }
}
