/*
 * Handles clicks in three GKit editor views, told apart by their colour-stripped titles:
 * "GContent: " for kit contents, "GEdit: " for kit actions, and "Remove from " for the removal
 * prompt. A click is acted on only when the view's top inventory is the one stored in inventoryMap
 * for that player, so a matching title alone is not enough. removeItem carries the slot clicked in
 * the contents view over to the removal prompt. Both maps are keyed by player UUID and cleared
 * when the tracked inventory closes. Kit changes are written to YamlFile.GKITS and saved straight
 * away.
 */
package net.jalrobex.ae.features.gkits.editor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.ColorUtils;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

public class GListeners implements Listener {
    /**
     * Slot clicked in the GContent view, read when the removal prompt is confirmed.
     */
    private static final HashMap<UUID, Integer> removeItem = new HashMap<>();
    /**
     * Package-private so GEditorContent can register the view it opens.
     */
    static final Map<UUID, Inventory> inventoryMap = new HashMap<>();

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if (e.getCurrentItem() == null)
            return;
        if (e.getInventory() == null)
            return;
        Player p = (Player) e.getWhoClicked();

        UUID id = p.getUniqueId();
        // A player with no entry gets null here, equals(null) is false, and the click is ignored.
        if (!e.getView().getTopInventory().equals(inventoryMap.get(id))) {
            return;
        }

        String title = ColorUtils.stripColor(e.getView().getTitle());
        if (title.contains("GContent: ")) {
            e.setCancelled(true);
            // The stripped title "GContent: Warrior" leaves the kit name "Warrior".
            String kit = title.replace("GContent: ", "");
            // Clicks in the player's own inventory are still cancelled above but do nothing
            // further.
            if (!e.getClickedInventory().equals(p.getOpenInventory().getTopInventory())) {
                return;
            }
            int slot = e.getRawSlot();

            if (slot < 0 || slot >= 27) {
                return;
            }

            Inventory inv = Bukkit.createInventory(new GInvHolder(), 27, "§eRemove from " + kit);

            ItemStack left = new ItemStack(Material.GLASS, 1, (short) 5);
            ItemMeta leftM = left.getItemMeta();
            leftM.setDisplayName("§aRemove Item from GKit");
            left.setItemMeta(leftM);

            ItemStack right = new ItemStack(Material.GLASS, 1, (short) 5);
            ItemMeta rightM = right.getItemMeta();
            rightM.setDisplayName("§aRemove Item from GKit");
            right.setItemMeta(rightM);

            // The left three columns of the 3-row prompt; the loop below fills the right three,
            // and the clicked item sits alone in centre slot 13.
            for (Integer littleOne : Arrays.asList(0, 1, 2, 9, 10, 11, 18, 19, 20)) {
                inv.setItem(littleOne, left);
            }
            for (Integer littleOne : Arrays.asList(6, 7, 8, 15, 16, 17, 24, 25, 26)) {
                inv.setItem(littleOne, right);
            }
            inv.setItem(13, e.getCurrentItem());
            p.openInventory(inv);
            // These puts must follow openInventory: opening the prompt fires the close event for
            // the GContent view, which clears both maps for this player.
            removeItem.put(p.getUniqueId(), slot);
            inventoryMap.put(p.getUniqueId(), inv);

        } else if (title.contains("GEdit: ")) {
            e.setCancelled(true);
            String kit = title.replace("GEdit: ", "");
            int slot = e.getRawSlot();
            // Slot 0 and anything from 27 up (the player's own inventory) are ignored.
            if (slot <= 0 || slot >= 27)
                return;

            if (e.getCurrentItem().getType().equals(Material.ENDER_CHEST)) {
                GEditorContent content = new GEditorContent(p, kit);
                content.openInventory();
            } else if (e.getCurrentItem().getType().equals(Material.REDSTONE_BLOCK)) {
                ItemStack item = new ItemStack(Material.LIME_STAINED_GLASS_PANE);
                ItemMeta itemMeta = item.getItemMeta();
                itemMeta.setDisplayName("§aConfirm to delete GKit");
                item.setItemMeta(itemMeta);
                e.getInventory().setItem(slot, item);
            } else if (e.getCurrentItem().getType().equals(Material.LIME_STAINED_GLASS_PANE)) {
                YamlFile.GKITS.set("kits." + kit, null);
                YamlFile.GKITS.save();
                p.closeInventory();
                MCI.reload(p);
            }
        } else if (title.contains("Remove from ")) {
            e.setCancelled(true);
            String kit = title.replace("Remove from ", "");
            // Only glass clicks in the top 27 slots confirm, so clicking the centre item or the
            // player's inventory does nothing.
            if (e.getRawSlot() >= 27 || e.getCurrentItem().getType() != Material.GLASS) return;
            List<String> items = new ArrayList<>(YamlFile.GKITS.getKeys("kits." + kit + ".items"));
            // The stored slot indexes the keys under kits.<kit>.items in the order getKeys returns
            // them, so slot 2 removes the third key.
            YamlFile.GKITS.set("kits." + kit + ".items." + items.get(removeItem.get(id)), null);
            YamlFile.GKITS.save();
            // Reopening the contents view fires the prompt's close event, which clears removeItem,
            // and then registers the rebuilt view.
            new GEditorContent(p, kit).openInventory();
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent e) {
        UUID id = ((Player) e.getPlayer()).getUniqueId();
        // Closing an inventory that is not the tracked one leaves both maps untouched.
        if (!e.getInventory().equals(inventoryMap.get(id))) {
            return;
        }
        inventoryMap.remove(id);
        removeItem.remove(id);
    }

    private static class GInvHolder implements InventoryHolder {

        @Override
        public @NotNull Inventory getInventory() {
            return null;
        }
    }
}
