package net.jalrobex.ae.impl.utils.editor;

import java.util.List;

import lombok.Getter;

import org.bukkit.Material;

/**
 * A key the config editor shows: its path in an entry ("*" stands for any one key, e.g. "levels.*.chance"), its icon,
 * a description, suggested values (or null) and a link to its documentation (or null).
 */
@Getter
public class KeyInfo {
    private final String key;
    private final Material icon;
    public String description;
    private final List<String> suggestions;
    private final String docUrl;
    private String name;
    private KeyType type = KeyType.STRING;
    /** Shown on an entry's first page. */
    private boolean isDefault;
    /** Opens the keys under it as a menu. */
    private boolean isMenu;

    public KeyInfo(String key, Material icon, String description, List<String> suggestions) {
        this(key, icon, description, suggestions, null);
    }

    public KeyInfo(String key, Material icon, String description, List<String> suggestions, String docUrl) {
        this.key = key;
        this.icon = icon;
        this.description = description;
        this.suggestions = suggestions;
        this.docUrl = docUrl;
        this.name = key;
    }

    public KeyInfo asDefault() {
        this.isDefault = true;
        return this;
    }

    public KeyInfo asMenu() {
        this.isMenu = true;
        return this;
    }

    public KeyInfo setType(KeyType type) {
        this.type = type;
        return this;
    }

    public KeyInfo setName(String name) {
        this.name = name;
        return this;
    }
}
