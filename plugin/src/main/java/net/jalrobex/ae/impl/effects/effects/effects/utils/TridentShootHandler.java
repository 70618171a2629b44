package net.jalrobex.ae.impl.effects.effects.effects.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Trident;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;

/**
 * Remembers the trident each entity threw last (a copy of it as it left the hand), for the triggers that handle
 * the trident's hit.
 */
public class TridentShootHandler implements Listener {
    private static final Map<UUID, ItemStack> thrown = new HashMap<>();

    /**
     * @return the trident the entity threw last, or null
     */
    public static ItemStack getItem(UUID uuid) {
        return thrown.get(uuid);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onLaunch(ProjectileLaunchEvent event) {
        if (!(event.getEntity() instanceof Trident trident)) return;
        if (!(trident.getShooter() instanceof LivingEntity shooter)) return;
        EntityEquipment equipment = shooter.getEquipment();
        if (equipment == null) return;
        ItemStack item = equipment.getItemInMainHand();
        if (item.getType() != Material.TRIDENT) item = equipment.getItemInOffHand();
        if (item.getType() == Material.TRIDENT) thrown.put(shooter.getUniqueId(), item.clone());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        thrown.remove(event.getPlayer().getUniqueId());
    }
}
