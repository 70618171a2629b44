/*
 * Replaces each trade a villager acquires with one that sells an item of a randomly rolled loot
 * tier. The new trade takes 5 to 14 emeralds plus a second ingredient chosen for that item. It
 * keeps the original trade's experience reward and price multiplier. If no tier is rolled or no
 * trade item exists for the item, the original trade stays unchanged.
 */
package net.jalrobex.ae.handlers.lootPopulation.listeners;

import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.handlers.lootPopulation.enums.LootMapType;
import net.jalrobex.ae.handlers.lootPopulation.enums.LootType;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.VillagerAcquireTradeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;

public class VillagerLootPopulator implements Listener {

    @EventHandler
    public void onVillagerAcquireTradeEvent(VillagerAcquireTradeEvent e) {
        LootType tier = Core.getPopulationHandler().getVillagerLootMap().getRandomLoot();
        AdvancedEffect[] effects = WorldLootPopulator.getEffects();

        if (tier == null) {
            return;
        }

        MerchantRecipe recipe = e.getRecipe();
        ItemStack item = Core.getPopulationHandler().getLoot(LootMapType.VILLAGER, tier);

        // The new recipe starts with 0 uses and allows 1 use, so each replaced trade can be bought
        // once before it locks.
        MerchantRecipe recipe1 = new MerchantRecipe(item, 0 ,1, recipe.hasExperienceReward(), recipe.getVillagerExperience(), recipe.getPriceMultiplier());
        // nextInt(10) yields 0 to 9 and adding 5 shifts that to 5 to 14; a roll of 7 asks for 12
        // emeralds.
        recipe1.addIngredient(new ItemStack(Material.EMERALD, ThreadLocalRandom.current().nextInt(10)+5));

        ItemStack tradeItem = Core.getPopulationHandler().getVillagerTradeItem(item);

        if (tradeItem == null) {
            return;
        }

        recipe1.addIngredient(tradeItem);
        e.setRecipe(recipe1);
        if (effects == null) {
            AdvancedEffect.setStrings(new String[4]);
        }
    }
}
