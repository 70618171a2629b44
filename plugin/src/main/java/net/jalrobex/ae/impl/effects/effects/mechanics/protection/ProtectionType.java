package net.jalrobex.ae.impl.effects.effects.mechanics.protection;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * A protection (a region plug-in, the server's own) that effects must respect.
 */
public interface ProtectionType {
    String getName();

    boolean canBreak(Player player, Location location, ExecutionTask task);

    boolean canAttack(Player attacker, Player victim, ExecutionTask task);
}
