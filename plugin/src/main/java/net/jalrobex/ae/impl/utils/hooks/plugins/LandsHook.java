package net.jalrobex.ae.impl.utils.hooks.plugins;

import me.angeschossen.lands.api.LandsIntegration;
import me.angeschossen.lands.api.flags.type.Flags;
import me.angeschossen.lands.api.flags.type.RoleFlag;
import me.angeschossen.lands.api.land.Area;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.PluginHookInstance;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Lands: whether a claimed area lets a player break blocks or attack players in it. Unclaimed land allows both.
 */
public class LandsHook extends PluginHookInstance {
    private LandsIntegration lands;

    public LandsHook() {
        super(HookPlugin.LANDS);
    }

    public boolean canBuild(Player player, Location location) {
        return hasFlag(player, location, Flags.BLOCK_BREAK);
    }

    /**
     * @return whether the area the target stands in lets the attacker attack players
     */
    public boolean canAttack(Player attacker, Player target) {
        return hasFlag(attacker, target.getLocation(), Flags.ATTACK_PLAYER);
    }

    private boolean hasFlag(Player player, Location location, RoleFlag flag) {
        if (lands == null) lands = LandsIntegration.of(Core.getInstance());
        Area area = lands.getArea(location);
        return area == null || area.hasRoleFlag(player.getUniqueId(), flag);
    }
}
