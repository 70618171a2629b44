// Stand-in for SoaromaSAC's me.korbsti.soaromaac.api.SoaromaFlagEvent: SoaromaSAC flags a player; a listener may
// disable its checks for the player for a number of seconds.
package me.korbsti.soaromaac.api;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

public class SoaromaFlagEvent extends PlayerEvent {
    private static final HandlerList HANDLERS = new HandlerList();
    private int disabler;

    public SoaromaFlagEvent(Player player) {
        super(player);
    }

    public void setDisabler(int seconds) {
        this.disabler = seconds;
    }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
