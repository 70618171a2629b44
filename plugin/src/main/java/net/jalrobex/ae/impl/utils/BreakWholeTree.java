package net.jalrobex.ae.impl.utils;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.Set;

import net.jalrobex.ae.utils.AManager;

import org.bukkit.block.Block;

/**
 * The logs of a tree: the logs that touch the given one, and those that touch them, up to a limit.
 */
public class BreakWholeTree {
    private static final int LIMIT = 200;
    private final Block start;

    public BreakWholeTree(Block start) {
        this.start = start;
    }

    /**
     * @return the tree's logs, the given block first
     */
    public Set<Block> get() {
        Set<Block> tree = new LinkedHashSet<>();
        Deque<Block> queue = new ArrayDeque<>();
        queue.add(start);
        while (!queue.isEmpty() && tree.size() < LIMIT) {
            Block block = queue.poll();
            if (!tree.add(block)) continue;
            for (int x = -1; x <= 1; x++) {
                for (int y = 0; y <= 1; y++) {
                    for (int z = -1; z <= 1; z++) {
                        Block next = block.getRelative(x, y, z);
                        if (!tree.contains(next) && AManager.isLog(next.getType())) queue.add(next);
                    }
                }
            }
        }
        return tree;
    }
}
