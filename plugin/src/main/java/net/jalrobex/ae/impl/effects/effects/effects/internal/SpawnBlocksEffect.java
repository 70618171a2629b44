package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.HashSet;
import java.util.Set;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * SPAWN_BLOCKS: puts blocks of a material in the empty target blocks (or where the target stands) for the given
 * ticks, then takes them away; they cannot be broken meanwhile.
 */
public class SpawnBlocksEffect extends AdvancedEffect {
    /** the blocks spawned and not yet taken away */
    private final Set<Location> spawned = new HashSet<>();

    public SpawnBlocksEffect(JavaPlugin plugin) {
        super(plugin, "SPAWN_BLOCKS", "Spawns blocks for a while.", "%e:<MATERIAL>:<TICKS>");
        addArgument(0, Material.class);
        addArgument(1, Integer.class);
        setBlockEffect(true);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        return executeEffect(task, entity.getLocation(), args);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location location, String[] args) {
        Material material = Material.matchMaterial(args[0]);
        if (material == null || !material.isBlock()) {
            warn("Invalid block " + args[0]);
            return false;
        }
        int ticks = args.length > 1 ? AManager.parseInt(args[1], 100) : 100;
        Block block = location.getBlock();
        if (!AManager.isAir(block)) return false;
        if (task.getBuilder().getMain() instanceof Player player
                && !EffectsHandler.getProtection().canBreak(block.getLocation(), player, task)) return false;

        block.setType(material);
        spawned.add(block.getLocation());
        Bukkit.getScheduler().runTaskLater(getPlugin(), () -> {
            spawned.remove(block.getLocation());
            if (block.getType() == material) block.setType(Material.AIR);
        }, ticks);
        return true;
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onBreak(BlockBreakEvent event) {
        if (!spawned.isEmpty() && spawned.contains(event.getBlock().getLocation())) event.setCancelled(true);
    }
}
