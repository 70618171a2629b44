package net.jalrobex.ae.api;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

/**
 * Called when a player right-clicks a mystery book of a group open, before the book it holds is made.
 */
public class BookOpenEvent extends Event {

    private static final HandlerList handlers = new HandlerList();
    private final Player player;
    private final ItemStack book;
    private final String group;

    public BookOpenEvent(Player player, ItemStack book, String group) {
        this.player = player;
        this.book = book;
        this.group = group;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    public HandlerList getHandlers() {
        return handlers;
    }
}
