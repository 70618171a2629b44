/*
 * Bukkit event, not cancellable, for a player's tinkerer trade, optionally carrying the list of
 * items involved.
 */
package net.jalrobex.ae.api;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class TinkererTradeEvent extends Event {

  private static final HandlerList handlers = new HandlerList();
  private final Player p;
  private List<ItemStack> items;

  /**
   * Leaves items unset, so getItems returns null for events built with this constructor.
   */
  @Deprecated
  public TinkererTradeEvent(Player p) {
    this.p = p;
  }

  public TinkererTradeEvent(Player p, List<ItemStack> items) {
    this.p = p;
    this.items = items;
  }

  public static HandlerList getHandlerList() {
    return handlers;
  }

  public Player getPlayer() {
    return p;
  }

  /**
   * Returns the same list reference that was passed to the constructor, so changes made through it
   * are visible to anyone holding that list.
   */
  public List<ItemStack> getItems() {
    return items;
  }

  @NotNull
  public HandlerList getHandlers() {
    return handlers;
  }

}
