package net.jalrobex.ae.utils.fanciful;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.entity.Player;

/**
 * A chat line sent as a JSON chat component, with a tooltip shown while the mouse is over it.
 */
public class FancyMessage {
    private final String text;
    private String[] tooltip = new String[0];

    public FancyMessage(String text) {
        this.text = text;
    }

    /**
     * @param lines the tooltip, one line each
     */
    public FancyMessage tooltip(String... lines) {
        this.tooltip = lines;
        return this;
    }

    public void send(Player player) {
        BaseComponent[] components = TextComponent.fromLegacyText(text);
        HoverEvent hover = new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Text(String.join("\n", tooltip)));
        for (BaseComponent component : components) {
            component.setHoverEvent(hover);
        }
        player.spigot().sendMessage(components);
    }
}
