/*
 * Names the two loot sources, villager trades and random container loot. Each is paired with three
 * configuration key paths: whether the source is enabled, the chance of generating items, and the
 * section holding per-type chances.
 */
package net.jalrobex.ae.handlers.lootPopulation.enums;

public enum LootMapType {
    VILLAGER("villagerTrades.villagerTradesEnabled", "villagerTrades.chanceOfItems", "villagerTrades.chances"),
    RANDOM_LOOT("randomLoot.randomLootEnabled", "randomLoot.chanceOfItems", "randomLoot.chances");

    private final String enabledPath, generationChance, chancesPath;

    LootMapType(String enabledPath, String generationChance, String chancesPath) {
        this.enabledPath = enabledPath;
        this.generationChance = generationChance;
        this.chancesPath = chancesPath;
    }

    public String getGenerationChance() {
        return this.generationChance;
    }

    public String getChancesPath() {
        return this.chancesPath;
    }

    public String getEnabledPath() {
        return this.enabledPath;
    }
}
