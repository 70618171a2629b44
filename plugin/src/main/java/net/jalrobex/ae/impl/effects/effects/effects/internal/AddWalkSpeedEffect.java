package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.jalrobex.ae.impl.effects.effects.actions.ActionExecutionBuilder;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * ADD_WALK_SPEED: adds to the target player's walk speed; a permanent one (held or worn item) is taken off again
 * with the item, and on quit.
 */
public class AddWalkSpeedEffect extends AdvancedEffect {
    /** what the permanent abilities have added to each player's walk speed */
    private final Map<UUID, Float> added = new HashMap<>();

    public AddWalkSpeedEffect(JavaPlugin plugin) {
        super(plugin, "ADD_WALK_SPEED", "Adds to the player's walking speed.", "%e:<AMOUNT>");
        addArgument(0, Float.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        if (!(entity instanceof Player player) || args.length < 1) return false;
        float amount = Float.parseFloat(args[0]);
        ActionExecutionBuilder builder = task.getBuilder();
        if (builder.isRemoved()) {
            Float total = added.get(player.getUniqueId());
            if (total == null) return false;
            addSpeed(player, -amount);
            if (Math.abs(total - amount) < 0.0001F) added.remove(player.getUniqueId());
            else added.put(player.getUniqueId(), total - amount);
            return true;
        }
        if (builder.isPermanent()) added.merge(player.getUniqueId(), amount, Float::sum);
        addSpeed(player, amount);
        return true;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        Float total = added.remove(event.getPlayer().getUniqueId());
        if (total != null) addSpeed(event.getPlayer(), -total);
    }

    private static void addSpeed(Player player, float amount) {
        player.setWalkSpeed(Math.max(-1F, Math.min(1F, player.getWalkSpeed() + amount)));
    }
}
