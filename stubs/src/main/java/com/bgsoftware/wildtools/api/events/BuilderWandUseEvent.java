// Stand-in for WildTools' com.bgsoftware.wildtools.api.events.BuilderWandUseEvent: a builder wand places
// blocks at these locations.
package com.bgsoftware.wildtools.api.events;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class BuilderWandUseEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final List<Location> blocks;

    public BuilderWandUseEvent(List<Location> blocks) {
        this.blocks = blocks;
    }

    public List<Location> getBlocks() { return blocks; }
    public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
