package net.jalrobex.ae.impl.utils;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * The head an entity type drops.
 */
public final class EntityHead {

    private EntityHead() {
    }

    /**
     * @param name an entity type name, such as ZOMBIE
     * @return its vanilla head, or a player head for the others
     */
    public static ItemStack matchFromName(String name) {
        switch (name) {
            case "ZOMBIE":
                return new ItemStack(Material.ZOMBIE_HEAD);
            case "SKELETON":
                return new ItemStack(Material.SKELETON_SKULL);
            case "CREEPER":
                return new ItemStack(Material.CREEPER_HEAD);
            case "WITHER_SKELETON":
                return new ItemStack(Material.WITHER_SKELETON_SKULL);
            case "ENDER_DRAGON":
                return new ItemStack(Material.DRAGON_HEAD);
            default:
                return new ItemStack(Material.PLAYER_HEAD);
        }
    }
}
