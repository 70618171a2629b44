// Stand-in for Bukkit's org.bukkit.entity.AbstractVillager: a trading mob with its list of trades.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.inventory.MerchantRecipe;

public class AbstractVillager extends Mob {
    private final List<MerchantRecipe> recipes = new ArrayList<>();

    public AbstractVillager(Location location, EntityType type) {
        super(location, type);
    }

    /** The villager's trades (the list itself). */
    public List<MerchantRecipe> getRecipes() { return recipes; }
}
