/*
 * Reads and writes a living entity's held items, choosing between the single-hand equipment calls
 * and the main/off-hand calls by MinecraftVersion.getVersionNumber(). Below 190 the single-hand
 * slot is used and the off hand counts as empty. That changes when YamlFile.getFlag() returns
 * non-null: get and getOffhand then use the main/off-hand calls, and set and setMeta also write
 * the main hand. RollItemType selects which hand get and getHand work with.
 */
package net.jalrobex.ae.utils;

import net.jalrobex.ae.enchanthandler.enchanttypes.utils.RollItemType;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

public class ItemInHand {

    private final LivingEntity entity;
    public ItemInHand(LivingEntity livingEntity){
        this.entity = livingEntity;
    }

    /**
     * Never returns null: anything AManager.isValid rejects comes back as a new AIR stack.
     */
    @NotNull
    public ItemStack get(){
        String flag = YamlFile.getFlag();
        ItemStack itemStack;
        if(MinecraftVersion.getVersionNumber() < 190){
            itemStack = entity.getEquipment().getItemInHand();
            if(flag != null)
                itemStack = entity.getEquipment().getItemInMainHand();
        } else {
            itemStack = entity.getEquipment().getItemInMainHand();
        }

        if(!AManager.isValid(itemStack))
            return new ItemStack(Material.AIR);

        return itemStack;
    }

    /**
     * Below 190 the single-hand item is returned without comparing; otherwise main hand, then off
     * hand, by isSimilar, which ignores stack amount. Returns null when neither hand matches.
     */
    public ItemStack getByMatching(ItemStack itemStack){
        if(MinecraftVersion.getVersionNumber() < 190 || itemStack.isSimilar(entity.getEquipment().getItemInHand()))
            return entity.getEquipment().getItemInHand();

        if(itemStack.isSimilar(entity.getEquipment().getItemInOffHand()))
            return entity.getEquipment().getItemInOffHand();

        return null;
    }

    /**
     * Below 190 this stays AIR unless the flag is non-null.
     */
    @NotNull
    public ItemStack getOffhand(){
        String flag = YamlFile.getFlag();
        ItemStack itemStack;
        if(MinecraftVersion.getVersionNumber() < 190){
            itemStack = new ItemStack(Material.AIR);
            if(flag != null)
                itemStack = entity.getEquipment().getItemInOffHand();

        } else {
            itemStack = entity.getEquipment().getItemInOffHand();
        }

        if(!AManager.isValid(itemStack))
            return new ItemStack(Material.AIR);

        return itemStack;
    }

    /**
     * Below 190 only HAND can yield a held item; OFFHAND and any other type give AIR.
     */
    @NotNull
    public ItemStack get(RollItemType type){
        if(type == RollItemType.HAND)
            return get();

        if(MinecraftVersion.getVersionNumber() < 190)
            return new ItemStack(Material.AIR);

        if(type == RollItemType.OFFHAND)
            return getOffhand();

        return new ItemStack(Material.AIR);
    }

    /**
     * Compares with equals, so the amount must match too, unlike the isSimilar methods. Any miss,
     * and every call below 190, reports HAND. On 190+ with the item only in the off hand, the
     * main-hand check fails and OFFHAND is returned.
     */
    public RollItemType getHand(ItemStack item){
        if(get().equals(item))
            return RollItemType.HAND;

        if(MinecraftVersion.getVersionNumber() < 190)
            return RollItemType.HAND;

        if(getOffhand().equals(item))
            return RollItemType.OFFHAND;

        return RollItemType.HAND;
    }

    /**
     * Below 190 the single-hand slot is always written, and the main hand as well only when the
     * flag is non-null; from 190 only the main hand.
     */
    public void set(ItemStack stack){
        String flag = YamlFile.getFlag();
        if(MinecraftVersion.getVersionNumber() < 190){
            entity.getEquipment().setItemInHand(stack);
            if(flag == null)
                return;
        }
        entity.getEquipment().setItemInMainHand(stack);
    }
    public void setMeta(ItemMeta itemMeta){
        String flag = YamlFile.getFlag();
        if(MinecraftVersion.getVersionNumber() < 190){
            entity.getEquipment().getItemInHand().setItemMeta(itemMeta);
            if(flag == null)
                return;
        }
        entity.getEquipment().getItemInMainHand().setItemMeta(itemMeta);
    }

    /**
     * Off-hand writes are dropped below 190 whatever the flag says.
     */
    public void setOffhand(ItemStack stack){
        if(MinecraftVersion.getVersionNumber() < 190)
            return;

        entity.getEquipment().setItemInOffHand(stack);
    }
    public void setOffHandMeta(ItemMeta itemMeta){
        if(MinecraftVersion.getVersionNumber() < 190)
            return;

        entity.getEquipment().getItemInOffHand().setItemMeta(itemMeta);
    }

    /**
     * Below 190 this always goes through set; otherwise whichever hand holds a similar item is
     * replaced, main hand first, and nothing changes when neither does.
     */
    public void setByMatching(ItemStack matchingItem, ItemStack stack){
        if(MinecraftVersion.getVersionNumber() < 190 || matchingItem.isSimilar(entity.getEquipment().getItemInHand())){
            set(stack);
            return;
        }

        if(matchingItem.isSimilar(entity.getEquipment().getItemInOffHand())){
            entity.getEquipment().setItemInOffHand(stack);
            return;
        }
    }
}
