package net.jalrobex.ae.impl.utils.editor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The main menu of a config editor: its entries, 45 a page; clicking one opens its editor, the emerald creates a new
 * one (when the handler allows it) from a name typed in chat.
 */
public class ConfigEditorMenu extends EditorView {
    private static final Map<JavaPlugin, ConfigEditorHandler> handlers = new HashMap<>();

    private final String title;
    private final List<KeyInfo> keys;
    private int page;

    public ConfigEditorMenu(Player player, String title, List<KeyInfo> keys, JavaPlugin plugin) {
        super(player, plugin);
        this.title = title;
        this.keys = keys;
    }

    /** The plug-in's editor, which its menus and editors call back. */
    public static void register(JavaPlugin plugin, ConfigEditorHandler handler) {
        handlers.put(plugin, handler);
    }

    static ConfigEditorHandler getHandler(JavaPlugin plugin) {
        return handlers.get(plugin);
    }

    public void open() {
        Inventory view = newView(title + (page > 0 ? " (" + (page + 1) + ")" : ""));
        List<KeyInfo> shown = keys.subList(page * 45, Math.min(keys.size(), page * 45 + 45));
        for (int slot = 0; slot < shown.size(); slot++) {
            KeyInfo key = shown.get(slot);
            button(view, slot, item(key.getIcon(), handler.getTextColor() + key.getName(),
                    List.of("&7" + key.description, "&7Click to edit")), click -> handler.openEditor(key, player));
        }
        if (page > 0) button(view, 45, item(Material.ARROW, "&7Previous page", List.of()), click -> turn(-1));
        if (keys.size() > page * 45 + 45) button(view, 53, item(Material.ARROW, "&7Next page", List.of()), click -> turn(1));
        if (handler.canCreateNewEntries()) {
            button(view, BACK_SLOT, item(Material.EMERALD, handler.getTextColor() + "Create new", List.of()),
                    click -> ask("Type the name of the new entry in chat.", name -> handler.create(name, player).open()));
        }
        show(view);
    }

    private void turn(int pages) {
        page += pages;
        open();
    }
}
