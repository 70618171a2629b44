// Stand-in for mcMMO's FakePlayerFishEvent: a fishing event mcMMO fires itself, not a player's catch.
package com.gmail.nossr50.events.fake;

import org.bukkit.entity.Entity;
import org.bukkit.entity.FishHook;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerFishEvent;

public class FakePlayerFishEvent extends PlayerFishEvent {
    public FakePlayerFishEvent(Player player, Entity caught, FishHook hook, State state) {
        super(player, caught, hook, state);
    }
}
