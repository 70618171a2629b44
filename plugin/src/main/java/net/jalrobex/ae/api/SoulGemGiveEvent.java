/*
 * Bukkit event, not cancellable, announcing that a soul gem is being given to a player. Listeners
 * may swap the item with setItem, but the player cannot be changed.
 */
package net.jalrobex.ae.api;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class SoulGemGiveEvent extends Event {

  private static final HandlerList handlers = new HandlerList();
  private final Player p;
  private ItemStack item;

  public SoulGemGiveEvent(Player p, ItemStack item) {
    this.item = item;
    this.p = p;
  }

  public static HandlerList getHandlerList() {
    return handlers;
  }

  public Player getPlayer() {
    return p;
  }

  public HandlerList getHandlers() {
    return handlers;
  }

  public ItemStack getItem() {
    return item;
  }

  /**
   * Replaces the stored item, so later listeners and any code that reads getItem after the event
   * see the new stack.
   */
  public void setItem(ItemStack i) {
    this.item = i;
  }

}
