// Stand-in for Intave's de.jpx3.intave.access.check.event.IntaveViolationEvent: Intave finds a player violating a
// check; listeners suggest how it reacts (IGNORE: not at all).
package de.jpx3.intave.access.check.event;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class IntaveViolationEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Player player;
    private Reaction reaction = Reaction.INTERRUPT;

    public enum Reaction {
        IGNORE, INTERRUPT
    }

    public IntaveViolationEvent(Player player) {
        this.player = player;
    }

    public Player player() {
        return player;
    }

    public void suggestReaction(Reaction reaction) {
        this.reaction = reaction;
    }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
