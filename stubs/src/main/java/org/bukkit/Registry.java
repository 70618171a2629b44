// Stand-in for Bukkit's org.bukkit.Registry: the server's registries by key; only the attribute registry.
package org.bukkit;

import java.util.Arrays;
import java.util.stream.Stream;

import org.bukkit.attribute.Attribute;

public interface Registry<T> {
    Registry<Attribute> ATTRIBUTE = new Registry<>() {
        @Override
        public Attribute get(NamespacedKey key) {
            return Arrays.stream(Attribute.values()).filter(a -> a.getKey().equals(key)).findFirst().orElse(null);
        }

        @Override
        public Stream<Attribute> stream() {
            return Arrays.stream(Attribute.values());
        }
    };

    T get(NamespacedKey key);

    Stream<T> stream();
}
