package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.jalrobex.ae.impl.effects.effects.actions.ActionExecutionBuilder;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * WALK_SPEED: sets the target player's walk speed, for the given ticks, or until the held or worn item that gives
 * it permanently is taken off; then the default speed comes back.
 */
public class WalkSpeedEffect extends AdvancedEffect {
    private static final float DEFAULT_SPEED = 0.2F;
    /** the pending resets of the timed speeds */
    private final Map<UUID, BukkitTask> resets = new HashMap<>();

    public WalkSpeedEffect(JavaPlugin plugin) {
        super(plugin, "WALK_SPEED", "Sets the player's walking speed.", "%e:<SPEED>:<TICKS>");
        addArgument(0, Float.class);
        addArgument(1, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        if (!(entity instanceof Player player) || args.length < 1) return false;
        ActionExecutionBuilder builder = task.getBuilder();
        if (builder.isRemoved()) {
            player.setWalkSpeed(DEFAULT_SPEED);
            return true;
        }
        player.setWalkSpeed(Math.max(-1F, Math.min(1F, Float.parseFloat(args[0]))));
        if (!builder.isPermanent() && args.length > 1) {
            UUID id = player.getUniqueId();
            BukkitTask previous = resets.remove(id);
            if (previous != null) previous.cancel();
            resets.put(id, Bukkit.getScheduler().runTaskLater(getPlugin(), () -> {
                resets.remove(id);
                player.setWalkSpeed(DEFAULT_SPEED);
            }, AManager.parseInt(args[1])));
        }
        return true;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        BukkitTask reset = resets.remove(event.getPlayer().getUniqueId());
        if (reset == null) return;
        reset.cancel();
        event.getPlayer().setWalkSpeed(DEFAULT_SPEED);
    }
}
