// Stand-in for Bukkit's org.bukkit.configuration.MemorySection: a section kept in an ordered map; nested maps are sections.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final String path;
    private final MemorySection root;
    /** The root's defaults (setDefaults of the root configuration): what a path that is not set gives, or null. */
    protected MemorySection defaults;

    protected MemorySection() {
        this.path = "";
        this.root = this;
    }

    protected MemorySection(MemorySection parent, String key) {
        this.path = parent.path.isEmpty() ? key : parent.path + "." + key;
        this.root = parent.root;
    }

    private Object getDefault(String path) {
        return root.defaults == null ? null : root.defaults.get(this.path.isEmpty() ? path : this.path + "." + path);
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        return getValues(deep).keySet();
    }

    @Override
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> out = new LinkedHashMap<>();
        map.forEach((k, v) -> {
            out.put(k, v);
            if (deep && v instanceof MemorySection s) s.getValues(true).forEach((k2, v2) -> out.put(k + "." + k2, v2));
        });
        return out;
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    @Override
    public boolean isSet(String path) {
        return get(path, null) != null;
    }

    @Override
    public String getName() {
        return path.substring(path.lastIndexOf('.') + 1);
    }

    @Override
    public String getCurrentPath() {
        return path;
    }

    @Override
    public Object get(String path) {
        return get(path, getDefault(path));
    }

    @Override
    public Object get(String path, Object def) {
        if (path.isEmpty()) return this;
        int dot = path.indexOf('.');
        if (dot < 0) {
            Object v = map.get(path);
            return v == null ? def : v;
        }
        Object child = dot == 0 ? this : map.get(path.substring(0, dot));
        return child instanceof MemorySection s ? s.get(path.substring(dot + 1), def) : def;
    }

    @Override
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            if (value == null) map.remove(path);
            else map.put(path, value instanceof Map<?, ?> m ? sectionOf(path, m) : value);
            return;
        }
        if (dot == 0) {
            set(path.substring(1), value);
            return;
        }
        String head = path.substring(0, dot);
        if (!(map.get(head) instanceof MemorySection)) {
            if (value == null) return;
            map.put(head, new MemorySection(this, head));
        }
        ((MemorySection) map.get(head)).set(path.substring(dot + 1), value);
    }

    private MemorySection sectionOf(String key, Map<?, ?> values) {
        MemorySection section = new MemorySection(this, key);
        values.forEach((k, v) -> section.set(String.valueOf(k), v));
        return section;
    }

    @Override
    public ConfigurationSection createSection(String path) {
        set(path, new LinkedHashMap<>());
        return getConfigurationSection(path);
    }

    @Override
    public String getString(String path) {
        return getString(path, getDefault(path) == null ? null : getDefault(path).toString());
    }

    @Override
    public String getString(String path, String def) {
        Object v = get(path, null);
        return v == null || v instanceof ConfigurationSection ? def : v.toString();
    }

    @Override
    public boolean isString(String path) {
        return get(path) instanceof String;
    }

    @Override
    public int getInt(String path) {
        return getInt(path, getDefault(path) instanceof Number n ? n.intValue() : 0);
    }

    @Override
    public int getInt(String path, int def) {
        return get(path, null) instanceof Number n ? n.intValue() : def;
    }

    @Override
    public boolean isInt(String path) {
        return get(path) instanceof Integer;
    }

    @Override
    public boolean getBoolean(String path) {
        return getBoolean(path, getDefault(path) instanceof Boolean b ? b : false);
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        return get(path, null) instanceof Boolean b ? b : def;
    }

    @Override
    public double getDouble(String path) {
        return getDouble(path, getDefault(path) instanceof Number n ? n.doubleValue() : 0);
    }

    @Override
    public double getDouble(String path, double def) {
        return get(path, null) instanceof Number n ? n.doubleValue() : def;
    }

    @Override
    public long getLong(String path) {
        return getLong(path, getDefault(path) instanceof Number n ? n.longValue() : 0);
    }

    @Override
    public long getLong(String path, long def) {
        return get(path, null) instanceof Number n ? n.longValue() : def;
    }

    @Override
    public List<?> getList(String path) {
        return get(path) instanceof List<?> l ? l : null;
    }

    @Override
    public boolean isList(String path) {
        return get(path) instanceof List;
    }

    @Override
    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        if (get(path) instanceof List<?> l) l.forEach(o -> {
            if (o != null) out.add(o.toString());
        });
        return out;
    }

    @Override
    public List<Integer> getIntegerList(String path) {
        List<Integer> out = new ArrayList<>();
        if (get(path) instanceof List<?> l) l.forEach(o -> {
            if (o instanceof Number n) out.add(n.intValue());
        });
        return out;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        if (get(path, null) == null && getDefault(path) instanceof ConfigurationSection) return createSection(path);
        return get(path, null) instanceof ConfigurationSection s ? s : null;
    }

    @Override
    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }

    /** The section as plain maps and lists, for writing. */
    protected Map<String, Object> toPlainMap() {
        Map<String, Object> out = new LinkedHashMap<>();
        map.forEach((k, v) -> out.put(k, v instanceof MemorySection s ? s.toPlainMap() : v));
        return out;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[path='" + path + "']";
    }

}
