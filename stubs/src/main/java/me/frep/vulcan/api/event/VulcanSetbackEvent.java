// Stand-in for Vulcan's me.frep.vulcan.api.event.VulcanSetbackEvent: Vulcan sets a player back; cancelled, it does not.
package me.frep.vulcan.api.event;

import org.bukkit.entity.Player;

import standin.FlagEvent;

public class VulcanSetbackEvent extends FlagEvent {

    public VulcanSetbackEvent(Player player) {
        super(player);
    }
}
