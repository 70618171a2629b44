// Stand-in for AAC's me.konsolas.aac.api.PlayerViolationEvent: AAC finds a player violating a check; cancelled, it does not count.
package me.konsolas.aac.api;

import org.bukkit.entity.Player;

import standin.FlagEvent;

public class PlayerViolationEvent extends FlagEvent {

    public PlayerViolationEvent(Player player) {
        super(player);
    }
}
