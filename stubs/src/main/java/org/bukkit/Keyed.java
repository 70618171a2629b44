// Stand-in for Bukkit's org.bukkit.Keyed: something with a namespaced key.
package org.bukkit;

public interface Keyed {
    NamespacedKey getKey();
}
