// Stand-in for Bukkit's org.bukkit.Registry: the server's registries by key, to iterate; only the attribute and
// enchantment registries.
package org.bukkit;

import java.util.Arrays;
import java.util.Iterator;
import java.util.stream.Stream;

import org.bukkit.attribute.Attribute;
import org.bukkit.enchantments.Enchantment;

public interface Registry<T> extends Iterable<T> {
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

    Registry<Enchantment> ENCHANTMENT = new Registry<>() {
        @Override
        public Enchantment get(NamespacedKey key) {
            return Enchantment.getByKey(key);
        }

        @Override
        public Stream<Enchantment> stream() {
            return Arrays.stream(Enchantment.values());
        }
    };

    T get(NamespacedKey key);

    Stream<T> stream();

    @Override
    default Iterator<T> iterator() {
        return stream().iterator();
    }
}
