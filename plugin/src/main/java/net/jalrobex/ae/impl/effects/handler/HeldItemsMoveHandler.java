/*
 * Detects changes to held items made while an inventory screen is open. On open, it copies the
 * main-hand and off-hand stacks of the viewer, plus the holder if that is another human, into a
 * per-UUID snapshot. On close, it runs the hold-item trigger for each hand that differs from its
 * snapshot, then drops the snapshot.
 */
package net.jalrobex.ae.impl.effects.handler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.HoldItemTrigger;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class HeldItemsMoveHandler implements Listener {

    /**
     * Snapshots keyed by entity UUID, each holding only HAND and OFF_HAND; an entry lives from
     * inventory open until the matching close.
     */
    private final Map<UUID, Map<EquipmentSlot, ItemStack>> savedItems = new HashMap<>();

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onInventoryOpen(InventoryOpenEvent event) {
        for (HumanEntity human : getPlayersToCheck(event.getPlayer(), event)) {
            EntityEquipment equipment = human.getEquipment();
            if (equipment == null) return;

            Map<EquipmentSlot, ItemStack> items = new EnumMap<>(EquipmentSlot.class);
            for (EquipmentSlot slot : Arrays.asList(EquipmentSlot.HAND, EquipmentSlot.OFF_HAND)) {
                ItemStack item = equipment.getItem(slot);
                // Cloned so that edits to the live stack while the screen is open do not change
                // the snapshot used for comparison.
                items.put(slot, item.clone());
            }

            savedItems.put(human.getUniqueId(), items);
        }
    }


    public Map<EquipmentSlot, ItemStack> getSavedItems(UUID playerId) {
        // Falls back to an empty map, whose get returns null, so a close with no earlier open
        // skips every trigger.
        return savedItems.getOrDefault(playerId, new EnumMap<>(EquipmentSlot.class));
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onInventoryClose(InventoryCloseEvent event) {
        for (HumanEntity human : getPlayersToCheck(event.getPlayer(), event)) {
            UUID uuid = human.getUniqueId();
            EntityEquipment equipment = human.getEquipment();
            if (equipment == null) return;
            Map<EquipmentSlot, ItemStack> savedItemsMap = getSavedItems(uuid);

            for (EquipmentSlot slot : Arrays.asList(EquipmentSlot.HAND, EquipmentSlot.OFF_HAND)) {
                ItemStack current = equipment.getItem(slot);
                ItemStack saved = savedItemsMap.get(slot);

                // Compares whole stacks including amount, so a held stack going from 16 to 15
                // items, for example, counts as a change.
                if (saved != null && !current.equals(saved)) {
                    if (slot == EquipmentSlot.HAND) HoldItemTrigger.getHoldItemTrigger().executeCheck(human, saved, current);
                    else HoldItemTrigger.getHoldItemTrigger().executeOffhandCheck(human, saved, current);
                }
            }
            savedItems.remove(uuid);
        }
    }

    private List<HumanEntity> getPlayersToCheck(HumanEntity player, InventoryEvent event) {
        InventoryHolder holder = event.getInventory().getHolder();
        List<HumanEntity> playerCheck = new ArrayList<>();
        playerCheck.add(player);
        // Includes the holder when it is a human other than the viewer, so changes to that
        // entity's hands are caught too.
        if (holder instanceof HumanEntity && !player.equals(holder)) playerCheck.add((HumanEntity) holder);
        return playerCheck;
    }

}
