/*
 * Cancellable Bukkit event describing souls used with an item for a living entity, with a custom
 * flag that listeners can set.
 */
package net.jalrobex.ae.api;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class SoulUseEvent extends Event implements Cancellable {

  private static final HandlerList handlers = new HandlerList();
  private final ItemStack item;
  private final LivingEntity entity;
  private final int soulCount;
  /**
   * Starts false and changes only through setCustom.
   */
  private boolean isCustom = false;
  private boolean cancelled;

  /**
   * The last argument is inverted into the cancelled flag: passing true starts the event live,
   * passing false starts it already cancelled.
   */
  public SoulUseEvent(ItemStack item, LivingEntity e, int souls, boolean notCancelled) {
    this.item = item;
    this.entity = e;
    this.cancelled = !notCancelled;
    this.soulCount = souls;
  }

  public static HandlerList getHandlerList() {
    return handlers;
  }

  public LivingEntity getEntity() {
    return entity;
  }

  public int getSoulCount() {
    return soulCount;
  }

  public ItemStack getItem() {
    return item;
  }

  public boolean isCancelled() {
    return this.cancelled;
  }

  @Override
  public void setCancelled(boolean b) {
    this.cancelled = b;
  }

  public HandlerList getHandlers() {
    return handlers;
  }

  public boolean isCustom() {
    return isCustom;
  }

  public void setCustom(boolean b) {
    this.isCustom = b;
  }
}
