// Stand-in for Bukkit's org.bukkit.Registry: the server's registries to iterate; only the enchantments one.
package org.bukkit;

import java.util.Iterator;
import java.util.List;

import org.bukkit.enchantments.Enchantment;

public interface Registry<T extends Keyed> extends Iterable<T> {
    Registry<Enchantment> ENCHANTMENT = () -> List.of(Enchantment.values()).iterator();

    @Override
    Iterator<T> iterator();
}
