/*
 * Replaces a trade a villager is acquiring with one that sells a randomly picked special item for
 * emeralds plus a second ingredient chosen for that item. If the loot type, the item stack or the
 * trade ingredient comes back null, the handler returns before setRecipe, so the original trade
 * stays.
 */
package net.jalrobex.ae.handlers.lootPopulation.listeners;

import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.handlers.lootPopulation.enums.LootMapType;
import net.jalrobex.ae.handlers.lootPopulation.enums.LootType;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.VillagerAcquireTradeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;

public class VillagerLootPopulator implements Listener {
    @EventHandler
    public void onVillagerAcquireTradeEvent(VillagerAcquireTradeEvent event) {
        LootType randomLoot = Core.getPopulationHandler().getVillagerLootMap().getRandomLoot();
        if (randomLoot == null)
            return;
        MerchantRecipe recipe = event.getRecipe();
        ItemStack loot = Core.getPopulationHandler().getLoot(LootMapType.VILLAGER, randomLoot);
        if (loot == null)
            return;
        // The new trade starts with zero uses and allows at most one. It keeps the experience
        // reward, villager experience and price multiplier of the trade being replaced.
        MerchantRecipe newRecipe = new MerchantRecipe(loot, 0, 1, recipe.hasExperienceReward(), recipe.getVillagerExperience(), recipe.getPriceMultiplier());
        // nextInt(10) yields 0 to 9, so the emerald cost is 5 to 14.
        newRecipe.addIngredient(new ItemStack(Material.EMERALD, ThreadLocalRandom.current().nextInt(10) + 5));
        ItemStack villagerTradeItem = Core.getPopulationHandler().getVillagerTradeItem(loot);
        // Nothing has been written to the event yet, so returning here leaves the villager's
        // original recipe in place.
        if (villagerTradeItem == null)
            return;
        newRecipe.addIngredient(villagerTradeItem);
        event.setRecipe(newRecipe);
    }
}
