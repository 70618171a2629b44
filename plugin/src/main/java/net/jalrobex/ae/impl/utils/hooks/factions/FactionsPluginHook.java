package net.jalrobex.ae.impl.utils.hooks.factions;

import com.massivecraft.factions.Board;
import com.massivecraft.factions.FLocation;
import com.massivecraft.factions.FPlayers;

import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.PluginHookInstance;

import org.bukkit.entity.Player;

/**
 * Factions (FactionsUUID): how the land a player stands on relates to the player.
 */
public class FactionsPluginHook extends PluginHookInstance {
    public static final String WILDERNESS = "WILDERNESS";

    public FactionsPluginHook() {
        super(HookPlugin.FACTIONS);
    }

    /**
     * @return {@value #WILDERNESS} on unclaimed land, otherwise the relation of the land's faction to the player:
     *         MEMBER, ALLY, TRUCE, NEUTRAL or ENEMY
     */
    public String getRelationOfLand(Player player) {
        if (Board.getInstance().getFactionAt(new FLocation(player.getLocation())).isWilderness()) return WILDERNESS;
        return FPlayers.getInstance().getByPlayer(player).getRelationToLocation().name();
    }
}
