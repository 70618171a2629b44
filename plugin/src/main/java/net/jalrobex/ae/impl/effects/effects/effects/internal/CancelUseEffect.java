package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * CANCEL_USE: for the given ticks the target player cannot use (right-click or consume) items of a material.
 */
public class CancelUseEffect extends AdvancedEffect {
    /** per player, the materials they cannot use and until when (epoch millis) */
    private final Map<UUID, Map<Material, Long>> cancelled = new HashMap<>();

    public CancelUseEffect(JavaPlugin plugin) {
        super(plugin, "CANCEL_USE", "Stops the player from using an item type for a while.", "%e:<MATERIAL>:<TICKS>");
        addArgument(0, Material.class);
        addArgument(1, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        if (!(entity instanceof Player) || args.length < 2) return false;
        Material material = Material.matchMaterial(args[0]);
        if (material == null) {
            warn("Invalid material " + args[0]);
            return false;
        }
        long until = System.currentTimeMillis() + AManager.parseInt(args[1]) * 50L;
        cancelled.computeIfAbsent(entity.getUniqueId(), id -> new EnumMap<>(Material.class)).put(material, until);
        return true;
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onInteract(PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        if (isCancelled(event.getPlayer(), event.getItem())) event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onConsume(PlayerItemConsumeEvent event) {
        if (isCancelled(event.getPlayer(), event.getItem())) event.setCancelled(true);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        cancelled.remove(event.getPlayer().getUniqueId());
    }

    private boolean isCancelled(Player player, ItemStack item) {
        Map<Material, Long> materials = cancelled.get(player.getUniqueId());
        if (materials == null || item == null) return false;
        Long until = materials.get(item.getType());
        if (until == null) return false;
        if (until > System.currentTimeMillis()) return true;
        materials.remove(item.getType());
        if (materials.isEmpty()) cancelled.remove(player.getUniqueId());
        return false;
    }
}
