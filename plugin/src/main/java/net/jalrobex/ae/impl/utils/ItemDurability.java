package net.jalrobex.ae.impl.utils;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.features.heroic.HeroicHandler;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Wear of an item: damaging (it breaks when it runs out), healing and repairing it. A heroic armour piece wears its
 * heroic durability.
 */
public class ItemDurability {
    private ItemStack itemStack;

    public ItemDurability(ItemStack itemStack) {
        this.itemStack = itemStack;
    }

    /**
     * The player and whether to call damage events play no part in reading and setting the damage.
     */
    public ItemDurability(Player player, ItemStack itemStack, boolean callEvents) {
        this(itemStack);
    }

    /** @return the durability used up (the damage) */
    public int getDurability() {
        return itemStack.getItemMeta() instanceof Damageable damageable ? damageable.getDamage() : 0;
    }

    public int getMaxDurability() {
        return itemStack.getType().getMaxDurability();
    }

    /** Sets the durability used up (the damage). */
    public void setDurability(int damage) {
        changeDamage(damage - (itemStack != null && NBTapi.contains("heroicDurability", itemStack) ? NBTapi.getInt("heroicDurability", itemStack) : getDurability()));
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    /**
     * @param amount durability to take (its sign is ignored)
     */
    public void damageItem(short amount) {
        changeDamage(Math.abs(amount));
    }

    /**
     * @param amount durability to give back (its sign is ignored)
     */
    public void healItem(short amount) {
        changeDamage(-Math.abs(amount));
    }

    /**
     * @param amount durability to take; a negative amount gives it back
     */
    public void handleDurabilityChange(int amount) {
        changeDamage(amount);
    }

    public void repairItem() {
        changeDamage(-itemStack.getType().getMaxDurability());
    }

    private void changeDamage(int change) {
        // a heroic piece is unbreakable and keeps its own wear, up to the heroic durability of its type
        if (itemStack != null && NBTapi.contains("heroicDurability", itemStack)) {
            HeroicHandler heroic = Core.getHeroicHandler();
            int damage = Math.max(0, NBTapi.getInt("heroicDurability", itemStack) + change);
            itemStack = damage >= heroic.getMax(itemStack) ? new ItemStack(Material.AIR) : heroic.setDurability(itemStack, damage);
            return;
        }
        if (itemStack == null || itemStack.getType().getMaxDurability() <= 0) return;
        ItemMeta meta = itemStack.getItemMeta();
        if (!(meta instanceof Damageable damageable) || meta.isUnbreakable()) return;
        int damage = Math.max(0, damageable.getDamage() + change);
        if (damage >= itemStack.getType().getMaxDurability()) {
            itemStack = new ItemStack(Material.AIR);
            return;
        }
        damageable.setDamage(damage);
        itemStack.setItemMeta(meta);
    }
}
