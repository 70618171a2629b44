// Stand-in for mcMMO's com.gmail.nossr50.events.fake.FakeBlockBreakEvent: the break event mcMMO fires to test
// whether a player may break a block.
package com.gmail.nossr50.events.fake;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;

public class FakeBlockBreakEvent extends BlockBreakEvent {

    public FakeBlockBreakEvent(Block theBlock, Player player) {
        super(theBlock, player);
    }
}
