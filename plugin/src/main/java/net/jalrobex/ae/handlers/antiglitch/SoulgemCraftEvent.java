/*
 * Cancels every inventory click on a soul gem while the clicking player has a crafting table open.
 */
package net.jalrobex.ae.handlers.antiglitch;

import net.jalrobex.ae.api.AEAPI;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;

public class SoulgemCraftEvent implements Listener {

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if(e.getCurrentItem() == null) return;
        if(e.getClickedInventory() == null) return;

        // Checks the top view, not the clicked inventory, so gem clicks in the player's own
        // inventory are blocked too.
        if(!((Player) e.getWhoClicked()).getOpenInventory().getTopInventory().getType().equals(InventoryType.WORKBENCH)) return;
        if(!AEAPI.isASoulGem(e.getCurrentItem())) return;

        e.setCancelled(true);
    }
}
