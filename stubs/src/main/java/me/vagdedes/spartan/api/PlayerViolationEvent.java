// Stand-in for Spartan's me.vagdedes.spartan.api.PlayerViolationEvent: Spartan finds a player violating a check; cancelled, it does not count.
package me.vagdedes.spartan.api;

import org.bukkit.entity.Player;

import standin.FlagEvent;

public class PlayerViolationEvent extends FlagEvent {

    public PlayerViolationEvent(Player player) {
        super(player);
    }
}
