package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * CONSOLE_COMMAND: the console runs a command (variables such as %player name% are filled in before).
 */
public class ConsoleCommandEffect extends AdvancedEffect {
    public ConsoleCommandEffect(JavaPlugin plugin) {
        super(plugin, "CONSOLE_COMMAND", "Runs a command from the console.", "%e:<COMMAND>");
        addArgument(0, String.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        String command = String.join(":", args).trim();
        if (command.startsWith("/")) command = command.substring(1);
        if (command.isEmpty()) return false;
        return Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
    }
}
