/*
 * Reacts to a player swapping main-hand and off-hand items. For each hand, it passes the hold-item
 * trigger the stack held before the swap and the stack the event reports for after it.
 */
package net.jalrobex.ae.globallisteners.listeners;

import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.HoldItemTrigger;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

public class OffHandEvent implements Listener {

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onSwitch(PlayerSwapHandItemsEvent e) {
		Player p = e.getPlayer();
		HoldItemTrigger.getHoldItemTrigger().executeCheck(p, p.getInventory().getItemInMainHand(), e.getMainHandItem());
		HoldItemTrigger.getHoldItemTrigger().executeOffhandCheck(p, p.getInventory().getItemInOffHand(), e.getOffHandItem());
	}

}
