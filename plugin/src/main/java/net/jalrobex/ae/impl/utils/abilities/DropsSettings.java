package net.jalrobex.ae.impl.utils.abilities;

import lombok.Getter;
import lombok.Setter;

import org.bukkit.inventory.ItemStack;

/**
 * How the drops of the blocks an activation collected are handed out; effects change it.
 */
@Getter
@Setter
public class DropsSettings {
    /** the drops are handed out by the plugin instead of the server */
    private boolean breakBlocks;
    private boolean smelt;
    private ItemStack tool;
    private int dropsMultiplier = 1;
    private boolean addToInventory;
}
