/*
 * Swaps each trade a villager gains for one that sells a random loot item, keeping the original
 * recipe's experience and price settings.
 */
package net.jalrobex.ae.handlers.lootPopulation.listeners;

import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.handlers.lootPopulation.enums.LootType;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.VillagerAcquireTradeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;

public class VillagerLootPopulator implements Listener {

    @EventHandler
    public void onVillagerAcquireTradeEvent(VillagerAcquireTradeEvent event){
        LootType lootType = Core.getPopulationHandler().getVillagerLootMap().getRandomLoot();
        // No loot type picked means the villager keeps its original trade.
        if(lootType == null) return;

        MerchantRecipe originalRecipe = event.getRecipe();
        ItemStack result = Core.getPopulationHandler().getLoot(lootType);

        // Uses start at 0 and max uses is 1, so the new trade can be made once.
        MerchantRecipe choosenRecipe = new MerchantRecipe(result,
                0,
                1,
                originalRecipe.hasExperienceReward(),
                originalRecipe.getVillagerExperience(),
                originalRecipe.getPriceMultiplier());

        // nextInt(10) gives 0 to 9, so the price is 5 to 14 emeralds.
        choosenRecipe.addIngredient(new ItemStack(Material.EMERALD,ThreadLocalRandom.current().nextInt(10) + 5));

        ItemStack tradeItem = Core.getPopulationHandler().getVillagerTradeItem(result);
        // Without a trade item, setRecipe is skipped and the original recipe stays.
        if(tradeItem == null) return;
        choosenRecipe.addIngredient(tradeItem);

        event.setRecipe(choosenRecipe);
    }
}
