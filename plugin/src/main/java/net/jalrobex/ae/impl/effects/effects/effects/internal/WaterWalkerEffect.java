package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * WATER_WALKER: while the item is held or worn (permanent abilities only), still water under the player freezes
 * for a few seconds so they can walk on it (LAVA_WALKER on water).
 */
public class WaterWalkerEffect extends AdvancedEffect {
    private static final int RADIUS = 2;
    private static final long MELT_TICKS = 20 * 5L;
    /** the blocks frozen by each pending melt task, by task id */
    private static final Map<Integer, Block[]> removalTasks = new HashMap<>();
    private final Set<UUID> activatedUsers = new HashSet<>();

    public WaterWalkerEffect(JavaPlugin plugin) {
        super(plugin, "WATER_WALKER", "Freezes the water under the player so they can walk on it.", "%e");
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        if (!task.getBuilder().isPermanent()) {
            warn(getName() + " can only be used as a permanent (EFFECT_STATIC or HELD) effect");
            return false;
        }
        if (task.getBuilder().isRemoved()) {
            activatedUsers.remove(entity.getUniqueId());
        } else {
            activatedUsers.add(entity.getUniqueId());
        }
        return true;
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        if (activatedUsers.isEmpty() || event.getTo() == null) return;
        Player player = event.getPlayer();
        if (player.getGameMode() == GameMode.SPECTATOR || player.isFlying()) return;
        if (AManager.sameBlock(event.getFrom(), event.getTo())) return;
        if (!activatedUsers.contains(player.getUniqueId())) return;
        freeze(player, event.getTo().getBlock().getRelative(BlockFace.DOWN));
    }

    @SuppressWarnings("deprecation")
    private void freeze(Player player, Block center) {
        List<Block> blocks = new ArrayList<>();
        for (int x = -RADIUS; x <= RADIUS; x++) {
            for (int z = -RADIUS; z <= RADIUS; z++) {
                if (x * x + z * z > RADIUS * RADIUS) continue;
                Block block = center.getRelative(x, 0, z);
                // still water only, with room above, where the player may build
                if (block.getType() != Material.WATER || block.getData() != 0) continue;
                if (!AManager.isAir(block.getRelative(BlockFace.UP))) continue;
                if (!EffectsHandler.getProtection().canBreak(block.getLocation(), player, null)) continue;
                blocks.add(block);
            }
        }
        if (blocks.isEmpty()) return;
        Block[] frozen = blocks.toArray(new Block[0]);
        for (Block block : frozen) block.setType(Material.FROSTED_ICE);
        int[] taskId = new int[1];
        taskId[0] = Bukkit.getScheduler().runTaskLater(getPlugin(), () -> {
            removalTasks.remove(taskId[0]);
            melt(frozen);
        }, MELT_TICKS).getTaskId();
        removalTasks.put(taskId[0], frozen);
    }

    private static void melt(Block[] blocks) {
        for (Block block : blocks) {
            if (block.getType() == Material.FROSTED_ICE) block.setType(Material.WATER);
        }
    }

    /**
     * Melts at once every block still frozen, and drops the pending melt tasks (when the plug-in stops).
     */
    public static void clearQueue() {
        removalTasks.forEach((taskId, blocks) -> {
            Bukkit.getScheduler().cancelTask(taskId);
            melt(blocks);
        });
        removalTasks.clear();
    }
}
