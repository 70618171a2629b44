package net.jalrobex.ae.impl.utils.editor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.jalrobex.ae.impl.utils.MathUtils;
import net.jalrobex.ae.utils.ColorUtils;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The editor of one entry (a config section): the keys of its current section, as the key infos describe them. A
 * STRING or INTEGER key takes a value typed in chat (an INTEGER only a whole number), a LIST key opens its list editor,
 * a KEY key opens its keys. Each change goes to the handler's updateFiles; the barrier goes one section up, and from
 * the top back to the main menu.
 */
public class ConfigEditorGui extends EditorView {
    private final String title;
    private final String subtitle;
    private final ConfigurationSection config;
    private final List<KeyInfo> keyInfos;
    private final KeyInfo key;
    private String currentSection = "";

    public ConfigEditorGui(String title, String subtitle, ConfigurationSection config, Player player,
                           List<KeyInfo> keyInfos, KeyInfo key, JavaPlugin plugin) {
        super(player, plugin);
        this.title = title;
        this.subtitle = subtitle;
        this.config = config;
        this.keyInfos = keyInfos;
        this.key = key;
    }

    public ConfigEditorGui setCurrentSection(String currentSection) {
        this.currentSection = currentSection;
        return this;
    }

    public ConfigurationSection getConfig() {
        return config;
    }

    public void open() {
        Inventory view = newView(title + (currentSection.isEmpty() ? "" : " " + currentSection) + subtitle);
        int slot = 0;
        for (Map.Entry<String, KeyInfo> entry : entries().entrySet()) {
            if (slot == 45) break;
            String path = entry.getKey();
            KeyInfo info = entry.getValue();
            button(view, slot++, item(info.getIcon(), handler.getTextColor() + path.substring(path.lastIndexOf('.') + 1),
                    lore(path, info)), click -> edit(path, info));
        }
        button(view, BACK_SLOT, item(Material.BARRIER, "&cBack", List.of()), click -> {
            if (currentSection.isEmpty()) handler.openMainMenu(player);
            else setCurrentSection(parent(currentSection)).open();
        });
        show(view);
    }

    /** The editor of the list at the path: a line a slot, left-click changes it, right-click removes it. */
    public void openListEditorGui(String path) {
        List<String> lines = new ArrayList<>(config.getStringList(path));
        Inventory view = newView(title + " " + path + subtitle);
        for (int slot = 0; slot < Math.min(45, lines.size()); slot++) {
            int index = slot;
            button(view, slot, item(Material.PAPER, "&f" + lines.get(index), List.of("&7Left-click to change",
                    "&7Right-click to remove")), click -> {
                if (click.isRightClick()) {
                    lines.remove(index);
                    setList(path, lines, null);
                } else {
                    ask("Type the new line " + (index + 1) + " of " + path + " in chat.", line -> {
                        lines.set(index, line);
                        setList(path, lines, line);
                    });
                }
            });
        }
        button(view, BACK_SLOT + 1, item(Material.EMERALD, handler.getTextColor() + "Add a line", List.of()),
                click -> ask("Type the line to add to " + path + " in chat." + suggestions(path), line -> {
                    lines.add(line);
                    setList(path, lines, line);
                }));
        button(view, BACK_SLOT, item(Material.BARRIER, "&cBack", List.of()), click -> open());
        show(view);
    }

    private void setList(String path, List<String> lines, String line) {
        config.set(path, lines);
        handler.updateFiles(key, player, path, line);
    }

    private void edit(String path, KeyInfo info) {
        switch (info.getType()) {
            case KEY:
                setCurrentSection(path).open();
                break;
            case LIST:
                openListEditorGui(path);
                break;
            default:
                ask("Type the new value of " + path + " in chat." + suggestions(path), value -> {
                    if (info.getType() == KeyType.INTEGER && !MathUtils.isInteger(value)) {
                        player.sendMessage(ColorUtils.format("&c" + path + " takes a whole number, not " + value + "."));
                        open();
                        return;
                    }
                    config.set(path, info.getType() == KeyType.INTEGER ? (Object) Integer.parseInt(value) : value);
                    handler.updateFiles(key, player, path, value);
                });
        }
    }

    /**
     * The keys shown in the current section, by path: the default keys at the top; the sections under a menu key; else
     * the keys whose path goes on from the current section's ("*" matching any key).
     */
    private Map<String, KeyInfo> entries() {
        Map<String, KeyInfo> entries = new LinkedHashMap<>();
        KeyInfo menu = infoOf(currentSection);
        if (currentSection.isEmpty()) {
            keyInfos.stream().filter(KeyInfo::isDefault).forEach(info -> entries.put(info.getKey(), info));
        } else if (menu != null && menu.isMenu() && config.isConfigurationSection(currentSection)) {
            config.getConfigurationSection(currentSection).getKeys(false)
                    .forEach(child -> entries.put(currentSection + "." + child, menu));
        } else {
            String[] current = currentSection.split("\\.");
            for (KeyInfo info : keyInfos) {
                String[] parts = info.getKey().split("\\.");
                if (parts.length > current.length && matches(Arrays.copyOf(parts, current.length), current)) {
                    entries.put(currentSection + "." + String.join(".", Arrays.copyOfRange(parts, current.length, parts.length)), info);
                }
            }
        }
        return entries;
    }

    private KeyInfo infoOf(String path) {
        return keyInfos.stream().filter(info -> matches(info.getKey().split("\\."), path.split("\\.")))
                .findFirst().orElse(null);
    }

    private static boolean matches(String[] pattern, String[] path) {
        if (pattern.length != path.length) return false;
        for (int i = 0; i < path.length; i++) {
            if (!pattern[i].equals("*") && !pattern[i].equals(path[i])) return false;
        }
        return true;
    }

    private static String parent(String path) {
        return path.contains(".") ? path.substring(0, path.lastIndexOf('.')) : "";
    }

    private List<String> lore(String path, KeyInfo info) {
        List<String> lore = new ArrayList<>();
        lore.add("&7" + info.description);
        lore.add("&7Type: &f" + info.getType());
        if (info.getType() == KeyType.LIST) {
            config.getStringList(path).forEach(line -> lore.add("&f- " + line));
        } else if (info.getType() != KeyType.KEY) {
            lore.add("&7Value: &f" + config.getString(path, ""));
        }
        if (info.getDocUrl() != null) lore.add("&8" + info.getDocUrl());
        return lore;
    }

    private String suggestions(String path) {
        KeyInfo info = infoOf(path);
        if (info == null || info.getSuggestions() == null) return "";
        return " Suggestions: " + String.join(", ", info.getSuggestions());
    }
}
