// Stand-in for Bukkit's org.bukkit.block.PistonMoveReaction: what a block does when a piston pushes or pulls it.
package org.bukkit.block;

public enum PistonMoveReaction {
    MOVE, BREAK, BLOCK, IGNORE, PUSH_ONLY
}
