/*
 * Holds one loot table, either random container loot or villager trades, read from the population
 * file when it is constructed. A disabled map stops after reading its enabled flag and leaves its
 * chances and weighted list unset. An enabled map expands its configured weights into a flat list
 * with one entry per weight point. getRandomLoot first rolls against the generation chance, then
 * picks uniformly from that list, so each type's odds follow its weight.
 */
package net.jalrobex.ae.handlers.lootPopulation;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.handlers.lootPopulation.enums.LootMapType;
import net.jalrobex.ae.handlers.lootPopulation.enums.LootType;

public class LootMap {

    private ImmutableMap<LootType, Integer> chancesMap;
    private final boolean enabled;
    private double generationChance;
    private final LootMapType lootMapType;

    private List<AdvancedGroup> blockedGroups;
    private boolean tradeAllLoot;
    private int maxItemsPerContainer;

    /**
     * The flattened weights. {WHITE_SCROLL=3, SOUL_GEM=1} gives four entries, so a white scroll is
     * picked 3 times in 4.
     */
    private ImmutableList<LootType> finalLootChances;

    public LootMap(LootMapType lootMapType, PopulationHandler populationHandler) {
        this.lootMapType = lootMapType;
        enabled = populationHandler.getPopFile().get().getBoolean(lootMapType.getEnabledPath());
        if (!enabled) return;

        this.chancesMap = populationHandler.readChances(lootMapType);
        this.generationChance = populationHandler.getPopFile().get().getInt(lootMapType.getGenerationChance());

      // Each map type reads its own keys. Blacklisted names that are not groups are dropped by the
      // filter. For any other type, blockedGroups stays null and maxItemsPerContainer stays 0.
      switch (lootMapType) {
          case VILLAGER:
              this.tradeAllLoot = populationHandler.getPopFile().get().getBoolean("villagerTrades.tradeAllLoot");
              this.blockedGroups = populationHandler.getPopFile().get().getStringList("villagerTrades.blacklisted-groups")
                      .stream()
                      .filter(AdvancedGroup::isGroup)
                      .map(AdvancedGroup::matchGroup)
                      .collect(Collectors.toList());
              break;
          case RANDOM_LOOT:
              this.maxItemsPerContainer = populationHandler.getPopFile().get().getInt("randomLoot.maxItemsPerContainer");
              this.blockedGroups = populationHandler.getPopFile().get().getStringList("randomLoot.blacklisted-groups")
                      .stream()
                      .filter(AdvancedGroup::isGroup)
                      .map(AdvancedGroup::matchGroup)
                      .collect(Collectors.toList());
              break;
      }

      generateLootChances();
    }

    private void generateLootChances() {
        List<LootType> tempLootChances = new ArrayList<>();
        for (Map.Entry<LootType, Integer> entry : chancesMap.entrySet()) {
            // A villager map that does not trade all loot keeps only RANDOM_ENCHANT_BOOK. A weight
            // of zero or less adds no entries.
            if (lootMapType == LootMapType.VILLAGER && !shouldTradeAllLoot() && !entry.getKey().equals(LootType.RANDOM_ENCHANT_BOOK))
                continue;

            for (int i = 0; i < entry.getValue(); i++) {
                tempLootChances.add(entry.getKey());
            }
        }

        finalLootChances = ImmutableList.copyOf(tempLootChances);
    }

    public LootType getRandomLoot() {
        // The roll is 1..100, and null is returned unless it is no greater than generationChance.
        // With 30, rolls 1–30 pass, which is 30%. A value of 100 or more always passes, and 0 or
        // less never does.
        if (getGenerationChance() < ThreadLocalRandom.current().nextInt(100)+1) return null;

        // An empty list, where every weight is zero or filtered out, yields null even after a
        // successful roll.
        if (finalLootChances.size() <= 0) return null;

        if (finalLootChances.size() < 2) return finalLootChances.get(0);

        return finalLootChances.get(ThreadLocalRandom.current().nextInt(finalLootChances.size()));
    }

    public boolean isEnabled() {
        return enabled;
    }

    public double getGenerationChance() {
        return generationChance;
    }

    public ImmutableMap<LootType, Integer> getChancesMap() {
        return chancesMap;
    }

    public List<AdvancedGroup> getBlockedGroups() {
        return blockedGroups;
    }

    public int getMaxItemsPerContainer() {
        return maxItemsPerContainer;
    }

    public boolean shouldTradeAllLoot() {
        return tradeAllLoot;
    }
}
