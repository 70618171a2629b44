/*
 * Bukkit event that carries an item, a player and a new slot count, which listeners can cancel
 * through the Cancellable flag.
 */
package net.jalrobex.ae.api;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class SlotIncreasEvent extends Event implements Cancellable {

  private static final HandlerList handlers = new HandlerList();
  private final ItemStack item;
  private final Player p;
  private final int newSlotNumber;
  /**
   * Starts false, so the event stays live unless a listener calls setCancelled(true).
   */
  private boolean cancelled = false;

  public SlotIncreasEvent(ItemStack s, Player p, int newslot) {
    this.item = s;
    this.p = p;
    this.newSlotNumber = newslot;
  }

  /**
   * Bukkit looks up this static method to register handlers. It and getHandlers return the same
   * class-wide list.
   */
  public static HandlerList getHandlerList() {
    return handlers;
  }

  public Player getPlayer() {
    return p;
  }

  public ItemStack getItem() {
    return item;
  }

  public boolean isCancelled() {
    return this.cancelled;
  }

  public HandlerList getHandlers() {
    return handlers;
  }

  public int getNewSlots() {
    return newSlotNumber;
  }

  /**
   * Computed as the new count minus one, so it assumes an increase of exactly one: a new count of
   * 5 reports 4 old slots, and a new count of 0 reports -1.
   */
  public int getOldSlots() {
    return newSlotNumber - 1;
  }

  @Override
  public void setCancelled(boolean b) {
    this.cancelled = b;
  }

}
