/*
 * Applies a soul gem held on the cursor to a clicked item, adding the gem's count to that item's
 * souls. The target must already be soul-enabled, must be a single item and must pass
 * Core.canApplyTo. Other plugins can veto the apply through SoulApplyEvent. On success one gem is
 * used up and the updated item replaces the clicked one.
 */
package net.jalrobex.ae.features.souls;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.SoulApplyEvent;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class SoulGemClick implements Listener {
    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if (e.getClickedInventory() == null) return;
        if (e.getCurrentItem() == null) return;
        if (e.getCursor() == null) return;

        // Clones let the checks and edits run without touching the live stacks until they are
        // written back at the end.
        ItemStack cursorItem = e.getCursor().clone();
        ItemStack currentItem = e.getCurrentItem().clone();

        if (!NBTapi.contains("soulGemCount", cursorItem)) return;

        // Stacks of more than one item, and items without the souls-enabled marker, fall through
        // to normal click handling.
        if (!SoulsAPI.isEnabled(currentItem)) return;

        if (currentItem.getType() == Material.AIR) return;

        if (!Core.canApplyTo(currentItem.getType(), currentItem)) return;

        SoulApplyEvent soulApplyEvent = new SoulApplyEvent(currentItem, (Player) e.getWhoClicked());

        Bukkit.getPluginManager().callEvent(soulApplyEvent);

        // If a listener vetoes the apply, the click is left uncancelled and goes ahead as usual.
        if (soulApplyEvent.isCancelled()) {
            return;
        }

        // The default click is cancelled so that the gem and the item do not swap or merge.
        e.setCancelled(true);

        // The count is parsed from the gem's tag; a non-numeric value would throw here.
        int count = Integer.parseInt(NBTapi.get("soulGemCount", cursorItem));

        if (!SoulsAPI.isEnabled(currentItem)) {
            currentItem = SoulsAPI.enableSouls(currentItem);
        }

        currentItem = SoulsAPI.addSouls(currentItem, count);

        // The cursor is cleared first, then refilled when gems remain; for example, a stack of 3
        // gems leaves 2.
        e.setCursor((new ItemStack(Material.AIR)));
        if (cursorItem.getAmount() > 1) {
            cursorItem.setAmount(cursorItem.getAmount() - 1);
            e.setCursor(cursorItem);
        }
        e.setCurrentItem(new ItemStack(Material.AIR));
        e.setCurrentItem(currentItem);
    }
}
