package net.jalrobex.ae.impl.utils.editor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.utils.ColorUtils;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * What the editor's menus share: a 54-slot view whose bottom row is glass, with an action a button, and a question
 * answered in chat ("cancel" opens the view again). It listens while its view is open or a question waits.
 */
public abstract class EditorView implements Listener {
    static final int BACK_SLOT = 49;
    private static final String CANCEL = "cancel";

    protected final Player player;
    protected final JavaPlugin plugin;
    protected final ConfigEditorHandler handler;
    private final Map<Integer, Consumer<ClickType>> actions = new HashMap<>();
    private Inventory inventory;
    private Consumer<String> answer;
    private boolean listening;

    EditorView(Player player, JavaPlugin plugin) {
        this.player = player;
        this.plugin = plugin;
        this.handler = ConfigEditorMenu.getHandler(plugin);
    }

    /** A new view: empty, the bottom row glass of the handler's colour. */
    protected Inventory newView(String title) {
        actions.clear();
        Inventory view = Bukkit.createInventory(null, 54, ColorUtils.format(title));
        Material glass = Material.matchMaterial(handler.getGlassColor() + "_STAINED_GLASS_PANE");
        for (int slot = 45; slot < 54; slot++) view.setItem(slot, item(glass, " ", List.of()));
        return view;
    }

    protected void button(Inventory view, int slot, ItemStack item, Consumer<ClickType> action) {
        view.setItem(slot, item);
        actions.put(slot, action);
    }

    protected ItemStack item(Material material, String name, List<String> lore) {
        return new ItemBuilder(new ItemStack(material)).setName(ColorUtils.format(name))
                .setLore(ColorUtils.format(new ArrayList<>(lore))).toItemStack();
    }

    protected void show(Inventory view) {
        if (!listening) Bukkit.getPluginManager().registerEvents(this, plugin);
        listening = true;
        inventory = view;
        player.openInventory(view);
    }

    /** Closes the view and asks the question; the next chat line of the player is the answer. */
    protected void ask(String question, Consumer<String> answer) {
        this.answer = answer;
        player.closeInventory();
        player.sendMessage(ColorUtils.format(handler.getTextColor() + question + " &7(or type " + CANCEL + ")"));
    }

    private void stop() {
        HandlerList.unregisterAll(this);
        listening = false;
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (event.getInventory() != inventory) return;
        event.setCancelled(true);
        if (event.getClickedInventory() == inventory && actions.containsKey(event.getRawSlot())) {
            actions.get(event.getRawSlot()).accept(event.getClick());
        }
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        if (event.getInventory() == inventory && answer == null) stop();
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        if (answer == null || event.getPlayer() != player) return;
        event.setCancelled(true);
        Consumer<String> answered = answer;
        answer = null;
        stop();
        String message = event.getMessage();
        Bukkit.getScheduler().runTask(plugin, () -> {
            if (message.equalsIgnoreCase(CANCEL)) show(inventory);
            else answered.accept(message);
        });
    }
}
