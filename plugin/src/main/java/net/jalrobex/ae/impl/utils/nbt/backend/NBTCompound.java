package net.jalrobex.ae.impl.utils.nbt.backend;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.jalrobex.ae.Core;

import org.bukkit.NamespacedKey;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * A group of named values on an item, read and written as with the NBT-API library, kept in the item's persistent
 * data under this plugin's namespace. A missing number reads as 0, a missing string as "", a missing boolean as false.
 * Names are stored as valid keys: lower-case letters, digits, '.', '_' and '-' as they are, an upper-case letter as
 * '/' and the letter, any other character as "//" and its four hex digits; a nested compound's values are stored
 * under its name, "/." and their names.
 */
public class NBTCompound {
    private static final String SEPARATOR = "/.";
    private static final List<PersistentDataType<?, ?>> TYPES = List.of(PersistentDataType.STRING,
            PersistentDataType.INTEGER, PersistentDataType.LONG, PersistentDataType.BYTE, PersistentDataType.SHORT,
            PersistentDataType.DOUBLE, PersistentDataType.FLOAT);

    private final NBTItem root;
    private final String prefix;

    /** The item's own compound. */
    NBTCompound() {
        this.root = null;
        this.prefix = "";
    }

    private NBTCompound(NBTItem root, String prefix) {
        this.root = root;
        this.prefix = prefix;
    }

    private NBTItem root() {
        return root == null ? (NBTItem) this : root;
    }

    /**
     * @return the key under which the item's own value of that name is stored
     */
    public static NamespacedKey toKey(String name) {
        return new NamespacedKey(Core.getInstance(), encode(name));
    }

    public Boolean hasKey(String name) {
        if (name == null) return false;
        String key = prefix + encode(name);
        for (String stored : storedKeys()) {
            if (stored.equals(key) || stored.startsWith(key + SEPARATOR)) return true;
        }
        return false;
    }

    /**
     * @return the names of this compound's values and nested compounds
     */
    public Set<String> getKeys() {
        Set<String> names = new LinkedHashSet<>();
        for (String stored : storedKeys()) {
            if (stored.startsWith(prefix)) names.add(decodeFirst(stored.substring(prefix.length())));
        }
        return names;
    }

    /**
     * Removes the value (or the nested compound) of that name.
     */
    public void removeKey(String name) {
        PersistentDataContainer data = root().data();
        if (data == null || name == null) return;
        String key = prefix + encode(name);
        for (String stored : storedKeys()) {
            if (stored.equals(key) || stored.startsWith(key + SEPARATOR)) data.remove(key(stored));
        }
        root().save();
    }

    public Integer getInteger(String name) {
        return get(name) instanceof Number number ? number.intValue() : 0;
    }

    public void setInteger(String name, Integer value) {
        set(name, PersistentDataType.INTEGER, value);
    }

    public Long getLong(String name) {
        return get(name) instanceof Number number ? number.longValue() : 0L;
    }

    public void setLong(String name, Long value) {
        set(name, PersistentDataType.LONG, value);
    }

    public String getString(String name) {
        return get(name) instanceof String text ? text : "";
    }

    public void setString(String name, String value) {
        set(name, PersistentDataType.STRING, value);
    }

    public Boolean getBoolean(String name) {
        return get(name) instanceof Number number && number.intValue() != 0;
    }

    /**
     * @return the nested compound of that name; it is made when a value is first written into it
     */
    public NBTCompound getCompound(String name) {
        return new NBTCompound(root(), prefix + encode(name) + SEPARATOR);
    }

    private Object get(String name) {
        PersistentDataContainer data = root().data();
        if (data == null || name == null) return null;
        NamespacedKey key = key(prefix + encode(name));
        for (PersistentDataType<?, ?> type : TYPES) {
            if (data.has(key, type)) return data.get(key, type);
        }
        return null;
    }

    /** Writes the value; a null value removes it. */
    private <T> void set(String name, PersistentDataType<T, T> type, T value) {
        PersistentDataContainer data = root().data();
        if (data == null || name == null) return;
        removeKey(name);
        if (value != null) data.set(key(prefix + encode(name)), type, value);
        root().save();
    }

    /** The keys of this plugin's namespace on the item. */
    private Set<String> storedKeys() {
        Set<String> keys = new LinkedHashSet<>();
        PersistentDataContainer data = root().data();
        if (data == null) return keys;
        String namespace = toKey("").getNamespace();
        for (NamespacedKey key : data.getKeys()) {
            if (key.getNamespace().equals(namespace)) keys.add(key.getKey());
        }
        return keys;
    }

    private static NamespacedKey key(String stored) {
        return new NamespacedKey(Core.getInstance(), stored);
    }

    private static String encode(String name) {
        StringBuilder out = new StringBuilder();
        for (char c : name.toCharArray()) {
            if (c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '.' || c == '_' || c == '-') {
                out.append(c);
            } else if (c >= 'A' && c <= 'Z') {
                out.append('/').append(Character.toLowerCase(c));
            } else {
                out.append("//").append(String.format(Locale.ROOT, "%04x", (int) c));
            }
        }
        return out.toString();
    }

    /** Decodes a stored key up to its first separator: the name of a value or of a nested compound. */
    private static String decodeFirst(String stored) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < stored.length()) {
            char c = stored.charAt(i);
            if (c != '/' || i + 1 >= stored.length()) {
                out.append(c);
                i++;
                continue;
            }
            char next = stored.charAt(i + 1);
            if (next == '.') break;
            if (next == '/' && i + 6 <= stored.length()) {
                out.append((char) Integer.parseInt(stored.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                out.append(Character.toUpperCase(next));
                i += 2;
            }
        }
        return out.toString();
    }
}
