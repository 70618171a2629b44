// Stand-in part: the equipment of a living entity that has no inventory (a mob): six slots.
package org.bukkit.inventory;

public class SimpleEquipment implements EntityEquipment {
    private final ItemStack[] slots = new ItemStack[6];

    private ItemStack get(int i) { return slots[i] == null ? new ItemStack(org.bukkit.Material.AIR) : slots[i]; }

    public ItemStack getItemInMainHand() { return get(0); }
    public void setItemInMainHand(ItemStack item) { slots[0] = item; }
    public ItemStack getItemInOffHand() { return get(1); }
    public void setItemInOffHand(ItemStack item) { slots[1] = item; }
    public ItemStack getHelmet() { return slots[2]; }
    public void setHelmet(ItemStack item) { slots[2] = item; }
    public ItemStack getChestplate() { return slots[3]; }
    public void setChestplate(ItemStack item) { slots[3] = item; }
    public ItemStack getLeggings() { return slots[4]; }
    public void setLeggings(ItemStack item) { slots[4] = item; }
    public ItemStack getBoots() { return slots[5]; }
    public void setBoots(ItemStack item) { slots[5] = item; }
}
