// Stand-in for Bukkit's org.bukkit.enchantments.EnchantmentOffer: one of an enchanting table's three offers, an
// enchantment at a level for a cost in experience levels.
package org.bukkit.enchantments;

public class EnchantmentOffer {
    private Enchantment enchantment;
    private int enchantmentLevel;
    private int cost;

    public EnchantmentOffer(Enchantment enchantment, int enchantmentLevel, int cost) {
        this.enchantment = enchantment;
        this.enchantmentLevel = enchantmentLevel;
        this.cost = cost;
    }

    public Enchantment getEnchantment() { return enchantment; }
    public int getEnchantmentLevel() { return enchantmentLevel; }
    public int getCost() { return cost; }
    public void setCost(int cost) { this.cost = cost; }
}
