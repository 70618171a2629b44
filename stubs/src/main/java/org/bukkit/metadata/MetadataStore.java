// Stand-in part: the metadata of one entity or block, by key, one value per owning plug-in.
package org.bukkit.metadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class MetadataStore implements Metadatable {
    private final Map<String, List<MetadataValue>> values = new HashMap<>();

    @Override
    public void setMetadata(String key, MetadataValue value) {
        List<MetadataValue> list = values.computeIfAbsent(key, k -> new ArrayList<>());
        list.removeIf(v -> v.getOwningPlugin() == value.getOwningPlugin());
        list.add(value);
    }

    @Override
    public List<MetadataValue> getMetadata(String key) {
        return new ArrayList<>(values.getOrDefault(key, List.of()));
    }

    @Override
    public boolean hasMetadata(String key) {
        return !values.getOrDefault(key, List.of()).isEmpty();
    }

    @Override
    public void removeMetadata(String key, Plugin owningPlugin) {
        List<MetadataValue> list = values.get(key);
        if (list == null) return;
        list.removeIf(v -> v.getOwningPlugin() == owningPlugin);
        if (list.isEmpty()) values.remove(key);
    }
}
