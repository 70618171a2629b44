package net.jalrobex.ae.impl.effects.armorutils;

import net.jalrobex.ae.impl.effects.armorutils.ArmorEquipEvent.EquipMethod;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemBreakEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Turns the ways a player's armour changes into {@link ArmorEquipEvent}s: clicks, shift-clicks and drags in the
 * player's own inventory, right-click with a piece in hand, a piece breaking, and death. Cancelling the event cancels
 * the action where the action can be cancelled.
 */
public class ArmorListener implements Listener {

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onClick(InventoryClickEvent e) {
        if (!(e.getWhoClicked() instanceof Player player)) return;
        if (e.getView().getType() != InventoryType.CRAFTING) return;
        ArmorType slotType = e.getSlotType() == InventoryType.SlotType.ARMOR ? ArmorType.fromSlot(e.getRawSlot()) : null;

        if (slotType == null) {
            // shift-click of a piece from the inventory onto its empty armour slot
            ArmorType type = ArmorType.matchType(e.getCurrentItem());
            if (!e.isShiftClick() || type == null || isValid(type.getItem(player))) return;
            call(e, new ArmorEquipEvent(player, EquipMethod.SHIFT_CLICK, type, null, e.getCurrentItem()));
            return;
        }

        ItemStack old = valid(e.getCurrentItem());
        ItemStack piece;
        EquipMethod method;
        if (e.getClick() == ClickType.NUMBER_KEY) {
            piece = valid(player.getInventory().getItem(e.getHotbarButton()));
            method = EquipMethod.HOTBAR_SWAP;
        } else if (e.isShiftClick() || e.getClick() == ClickType.DROP || e.getClick() == ClickType.CONTROL_DROP) {
            piece = null;
            method = e.isShiftClick() ? EquipMethod.SHIFT_CLICK : EquipMethod.PICK_DROP;
        } else if (e.getClick() == ClickType.MIDDLE || e.getClick() == ClickType.DOUBLE_CLICK) {
            return;
        } else {
            piece = valid(e.getCursor());
            method = EquipMethod.PICK_DROP;
        }
        // the server refuses a piece of another type, so nothing changes
        if (piece != null && ArmorType.matchType(piece) != slotType) return;
        if (old == null && piece == null) return;
        call(e, new ArmorEquipEvent(player, method, slotType, old, piece));
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onDrag(InventoryDragEvent e) {
        if (!(e.getWhoClicked() instanceof Player player)) return;
        if (e.getView().getType() != InventoryType.CRAFTING || e.getRawSlots().size() != 1) return;
        ArmorType type = ArmorType.fromSlot(e.getRawSlots().iterator().next());
        if (type == null || ArmorType.matchType(e.getOldCursor()) != type) return;

        ArmorEquipEvent event = new ArmorEquipEvent(player, EquipMethod.DRAG, type, null, e.getOldCursor());
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) e.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInteract(PlayerInteractEvent e) {
        if (e.getAction() != Action.RIGHT_CLICK_AIR && e.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        if (e.useItemInHand() == Event.Result.DENY) return;
        Player player = e.getPlayer();
        Block block = e.getClickedBlock();
        // a click on a chest, door, ... uses the block, not the item
        if (block != null && !player.isSneaking() && block.getType().isInteractable()) return;
        ArmorType type = ArmorType.matchType(e.getItem());
        if (type == null) return;

        ArmorEquipEvent event = new ArmorEquipEvent(player, EquipMethod.HOTBAR, type, valid(type.getItem(player)),
                e.getItem());
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            e.setUseItemInHand(Event.Result.DENY);
            player.updateInventory();
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onBreak(PlayerItemBreakEvent e) {
        ArmorType type = ArmorType.matchType(e.getBrokenItem());
        if (type == null) return;
        Bukkit.getPluginManager().callEvent(new ArmorEquipEvent(e.getPlayer(), EquipMethod.BROKE, type,
                e.getBrokenItem(), null));
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onDeath(PlayerDeathEvent e) {
        Player player = e.getEntity();
        ArmorType.getArmorContents(player).forEach((type, item) -> Bukkit.getPluginManager().callEvent(
                new ArmorEquipEvent(player, EquipMethod.DEATH, type, item, null)));
    }

    private static void call(InventoryClickEvent e, ArmorEquipEvent event) {
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) e.setCancelled(true);
    }

    private static boolean isValid(ItemStack item) {
        return item != null && item.getType() != Material.AIR;
    }

    private static ItemStack valid(ItemStack item) {
        return isValid(item) ? item : null;
    }
}
