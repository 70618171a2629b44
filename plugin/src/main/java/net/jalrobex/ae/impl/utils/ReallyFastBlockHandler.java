package net.jalrobex.ae.impl.utils;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

/**
 * Changes many blocks of a world at once, without physics.
 */
public final class ReallyFastBlockHandler {
    private final World world;

    private ReallyFastBlockHandler(World world) {
        this.world = world;
    }

    public static ReallyFastBlockHandler getForWorld(World world) {
        return new ReallyFastBlockHandler(world);
    }

    public void setType(Material material, Block... blocks) {
        for (Block block : blocks) {
            if (block.getWorld() == world) block.setType(material, false);
        }
    }
}
