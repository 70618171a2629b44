/*
 * Lets a player click a heroic upgrade item from the cursor onto a set armour piece of the
 * matching set to make it heroic. The flow mirrors the crystal listener: it reads the tags,
 * cancels the click, checks the target and rolls the chance. On success it calls
 * HeroicHandler.applyHeroic, and one upgrade item is used up on both success and failure.
 */
package net.jalrobex.ae.features.heroic;

import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class HeroicApplyEvent implements Listener {
    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if(e.getClickedInventory() == null) return;
        if(e.getCurrentItem() == null) return;
        if(e.getCurrentItem().getType().equals(Material.AIR)) return;
        ItemStack cursor = e.getCursor();
        ItemStack item = e.getCurrentItem();

        if(cursor == null) return;
        if(!NBTapi.contains("heroicUpgrade", cursor)) return;
        e.setCancelled(true);
        String upgrade = NBTapi.get("heroicUpgrade", cursor);

        Player p = (Player) e.getWhoClicked();

        // The target must carry an armorSet tag, such as the one applyCrystal adds, whose value
        // equals the upgrade's set name ignoring case.
        if(!NBTapi.contains("armorSet", item) || !NBTapi.get("armorSet", item).equalsIgnoreCase(upgrade)) {
            Lang.sendMessage(p, "heroic.cannot-apply");
            return;
        }

        int chance = NBTapi.getInt("heroicUpgradeChance", cursor);
        // Rolls 1 to 100 and fails when the roll is above the stored chance, so a chance of 40
        // succeeds on rolls 1 to 40.
        if(ThreadLocalRandom.current().nextInt(100)+1 > chance) {
            if(cursor.getAmount() > 1) { // Remove 1 amount from item
                cursor.setAmount(cursor.getAmount()-1);
                AManager.giveItem(p, cursor); // Give back non-used items
            }
            e.setCursor(null);
            e.setResult(Event.Result.DENY);

            Lang.sendMessage(p, "heroic.upgrade-failed");
            return;
        }

        ItemStack newItem = Core.getHeroicHandler().applyHeroic(item);
        // applyHeroic returns null for pieces that are already heroic; the roll has passed, but
        // the upgrade item is left on the cursor.
        if(newItem == null) {
            Lang.sendMessage(p, "heroic.cannot-apply");
            return;
        }

        e.setCurrentItem(newItem); // Set upgraded item
        if(cursor.getAmount() > 1) { // Remove 1 amount from item
            cursor.setAmount(cursor.getAmount()-1);
            AManager.giveItem(p, cursor); // Give back non-used items
        }
        e.setCursor(null); // Remove upgrade item from cursor
        e.setResult(Event.Result.DENY);
    }
}
