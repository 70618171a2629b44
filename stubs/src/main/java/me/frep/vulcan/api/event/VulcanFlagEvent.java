// Stand-in for Vulcan's me.frep.vulcan.api.event.VulcanFlagEvent: Vulcan flags a player; cancelled, the flag does not count.
package me.frep.vulcan.api.event;

import org.bukkit.entity.Player;

import standin.FlagEvent;

public class VulcanFlagEvent extends FlagEvent {

    public VulcanFlagEvent(Player player) {
        super(player);
    }
}
