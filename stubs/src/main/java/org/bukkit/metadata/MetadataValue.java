// Stand-in for Bukkit's org.bukkit.metadata.MetadataValue: a value a plug-in attached to an entity or block.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public interface MetadataValue {
    Object value();

    Plugin getOwningPlugin();

    default boolean asBoolean() {
        Object v = value();
        return v instanceof Boolean b ? b : v != null && Boolean.parseBoolean(v.toString());
    }

    default long asLong() {
        Object v = value();
        return v instanceof Number n ? n.longValue() : v == null ? 0 : Long.parseLong(v.toString());
    }

    default String asString() {
        Object v = value();
        return v == null ? "" : v.toString();
    }
}
