// Stand-in for Bukkit's org.bukkit.inventory.MerchantRecipe: a villager's trade, its result for up to two
// ingredients, with its uses and the experience it rewards.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

public class MerchantRecipe {
    private final ItemStack result;
    private final List<ItemStack> ingredients = new ArrayList<>();
    private final int uses, maxUses, villagerExperience;
    private final boolean experienceReward;
    private final float priceMultiplier;

    public MerchantRecipe(ItemStack result, int uses, int maxUses, boolean experienceReward, int villagerExperience,
                          float priceMultiplier) {
        this.result = result;
        this.uses = uses;
        this.maxUses = maxUses;
        this.experienceReward = experienceReward;
        this.villagerExperience = villagerExperience;
        this.priceMultiplier = priceMultiplier;
    }

    public ItemStack getResult() { return result; }
    public int getUses() { return uses; }
    public int getMaxUses() { return maxUses; }
    public boolean hasExperienceReward() { return experienceReward; }
    public int getVillagerExperience() { return villagerExperience; }
    public float getPriceMultiplier() { return priceMultiplier; }

    /** Adds an ingredient; a trade takes two at most. */
    public void addIngredient(ItemStack item) {
        if (ingredients.size() >= 2) throw new IllegalArgumentException("A trade takes two ingredients at most");
        ingredients.add(item.clone());
    }

    public List<ItemStack> getIngredients() { return new ArrayList<>(ingredients); }
}
