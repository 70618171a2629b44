// Stand-in for Bukkit's org.bukkit.entity.HumanEntity: a named living entity with a player inventory.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public abstract class HumanEntity extends LivingEntity implements CommandSender {
    private final String name;
    private final PlayerInventory inventory;

    protected HumanEntity(String name, Location location) {
        super(location);
        this.name = name;
        this.inventory = new PlayerInventory(this);
        this.equipment = inventory;
    }

    @Override
    public String getName() { return name; }
    public PlayerInventory getInventory() { return inventory; }

    @Deprecated
    public ItemStack getItemInHand() { return inventory.getItemInMainHand(); }

    @Deprecated
    public void setItemInHand(ItemStack item) { inventory.setItemInMainHand(item); }
}
