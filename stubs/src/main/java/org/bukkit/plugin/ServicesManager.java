// Stand-in for Bukkit's services manager: the providers registered for a service type; load gives the preferred one.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ServicesManager {
    private record Registration(Class<?> service, Object provider, ServicePriority priority) {
    }

    private final List<Registration> registrations = new ArrayList<>();

    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        registrations.add(new Registration(service, provider, priority));
    }

    /** The provider of the highest priority for the service, or null when none is registered. */
    public <T> T load(Class<T> service) {
        return registrations.stream().filter(r -> r.service() == service)
                .max(Comparator.comparing(Registration::priority)).map(r -> service.cast(r.provider())).orElse(null);
    }
}
