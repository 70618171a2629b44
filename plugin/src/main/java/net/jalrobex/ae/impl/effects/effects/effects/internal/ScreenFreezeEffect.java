package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * SCREEN_FREEZE: covers the target's screen with frost (as powder snow does) for the given ticks, kept just short
 * of the freezing damage.
 */
public class ScreenFreezeEffect extends AdvancedEffect {
    public ScreenFreezeEffect(JavaPlugin plugin) {
        super(plugin, "SCREEN_FREEZE", "Covers the target's screen with frost for a while.", "%e:<TICKS>");
        addArgument(0, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        int ticks = AManager.parseInt(args[0]);
        if (ticks <= 0) return false;
        int frost = entity.getMaxFreezeTicks() - 1;
        new BukkitRunnable() {
            private int left = ticks;

            @Override
            public void run() {
                if (left-- <= 0 || !entity.isValid()) {
                    cancel();
                    return;
                }
                entity.setFreezeTicks(Math.max(entity.getFreezeTicks(), frost));
            }
        }.runTaskTimer(getPlugin(), 0L, 1L);
        return true;
    }
}
