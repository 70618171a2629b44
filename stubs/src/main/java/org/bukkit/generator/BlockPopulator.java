// Stand-in for Bukkit's org.bukkit.generator.BlockPopulator: what a world runs once on each newly generated chunk
// (see World.getPopulators and Server.generateChunk).
package org.bukkit.generator;

import java.util.Random;

import org.bukkit.Chunk;
import org.bukkit.World;

public abstract class BlockPopulator {
    public abstract void populate(World world, Random random, Chunk chunk);
}
