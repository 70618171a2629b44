/*
 * Reads and writes a living entity's held items, using the single-hand equipment calls when
 * MinecraftVersion.getVersionNumber() is below 190 and separate main- and off-hand calls
 * otherwise. The plain getters replace any stack AManager.isValid rejects with a fresh AIR stack,
 * so they never return null. The matching methods find which hand holds a stack similar to a given
 * one.
 */
package net.jalrobex.ae.impl.effects.effects.actions.utils;

import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

public class ItemInHand {

    private final LivingEntity entity;

    public ItemInHand(LivingEntity entity) {
        this.entity = entity;
    }

    @NotNull
    public ItemStack get() {
        ItemStack main = MinecraftVersion.getVersionNumber() < 190
                ? entity.getEquipment().getItemInHand()
                : entity.getEquipment().getItemInMainHand();

        return !AManager.isValid(main) ? new ItemStack(Material.AIR) : main;
    }

    /**
     * Below version 190 the main-hand stack is returned without comparing; otherwise the main hand
     * is checked before the off hand, and null means neither hand is similar to the given item.
     */
    public ItemStack getByMatching(ItemStack item) {
        if (MinecraftVersion.getVersionNumber() < 190 || item.isSimilar(entity.getEquipment().getItemInHand())) {
            return entity.getEquipment().getItemInHand();
        }
        if (item.isSimilar(entity.getEquipment().getItemInOffHand())) {
            return entity.getEquipment().getItemInOffHand();
        }
        return null;
    }

    @NotNull
    public ItemStack getOffhand() {
        ItemStack off = MinecraftVersion.getVersionNumber() < 190
                ? new ItemStack(Material.AIR)
                : entity.getEquipment().getItemInOffHand();

        return !AManager.isValid(off) ? new ItemStack(Material.AIR) : off;
    }

    /**
     * Any type other than HAND, or OFFHAND below version 190, yields a new AIR stack rather than
     * null.
     */
    @NotNull
    public ItemStack get(RollItemType rollItemType) {
        if (rollItemType == RollItemType.HAND) {
            return get();
        } else if (MinecraftVersion.getVersionNumber() >= 190 && rollItemType == RollItemType.OFFHAND) {
            return getOffhand();
        }
        return new ItemStack(Material.AIR);
    }

    /**
     * Uses equals, which also compares amount, unlike the isSimilar checks elsewhere; when neither
     * hand matches, HAND is returned as the default.
     */
    public RollItemType getHand(ItemStack itemInHand) {
        if (get().equals(itemInHand)) {
            return RollItemType.HAND;
        } else if (MinecraftVersion.getVersionNumber() >= 190 && getOffhand().equals(itemInHand)) {
            return RollItemType.OFFHAND;
        }
        return RollItemType.HAND;
    }

    public void set(ItemStack item) {
        if (MinecraftVersion.getVersionNumber() < 190) {
            entity.getEquipment().setItemInHand(item);
        } else {
            entity.getEquipment().setItemInMainHand(item);
        }
    }

    public void setMeta(ItemMeta meta) {
        if (MinecraftVersion.getVersionNumber() < 190) {
            entity.getEquipment().getItemInHand().setItemMeta(meta);
        } else {
            entity.getEquipment().getItemInMainHand().setItemMeta(meta);
        }
    }

    public void setOffhand(ItemStack itemStack) {
        // Off-hand writes are silently skipped below version 190, where only the single hand
        // exists.
        if (MinecraftVersion.getVersionNumber() < 190) {
            return;
        }
        entity.getEquipment().setItemInOffHand(itemStack);
    }

    public void setOffHandMeta(ItemMeta meta) {
        if (MinecraftVersion.getVersionNumber() < 190) {
            return;
        }
        entity.getEquipment().getItemInOffHand().setItemMeta(meta);
    }

    /**
     * Follows the same main-then-off-hand order as getByMatching; below version 190 the main hand
     * is always replaced, and otherwise nothing is written if neither hand is similar to initial.
     */
    public void setByMatching(ItemStack initial, ItemStack item) {
        if (MinecraftVersion.getVersionNumber() < 190 || initial.isSimilar(entity.getEquipment().getItemInHand())) {
            set(item);
            return;
        }
        if (initial.isSimilar(entity.getEquipment().getItemInOffHand())) {
            entity.getEquipment().setItemInOffHand(item);
        }
    }
}
