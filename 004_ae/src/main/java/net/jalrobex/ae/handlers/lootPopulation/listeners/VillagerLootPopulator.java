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
        String key = WorldLootPopulator.getLoadedKey();
        LootType loot = Core.getPopulationHandler().getVillagerLootMap().getRandomLoot();
        if(loot == null) return;
        MerchantRecipe recipe = event.getRecipe();
        ItemStack item = Core.getPopulationHandler().getLoot(loot);
        MerchantRecipe newTrade = new MerchantRecipe(
                 item,
                0,
                1,
                recipe.hasExperienceReward(),
                recipe.getVillagerExperience(),
                recipe.getPriceMultiplier()
        );
        newTrade.addIngredient(new ItemStack(Material.EMERALD, ThreadLocalRandom.current().nextInt(10)+5)); // emeralds

        ItemStack tradeItem = Core.getPopulationHandler().getVillagerTradeItem(item);
        if(tradeItem == null) return;
        newTrade.addIngredient(tradeItem);
        event.setRecipe(newTrade);
        if(key == null)
            Core.handleMissingKey(new String[3]);
    }


}
