/*
 * Holds one loot table from the population config: an enabled flag, per-type weights, a generation
 * chance, and type-specific extras (max items per container, and a trade-all flag for villagers).
 * The constructor reads these through PopulationHandler's file and readChances, then expands the
 * weights into a flat list in which each LootType appears as many times as its weight.
 * getRandomLoot first rolls the generation chance, then picks uniformly from that list, so each
 * type is drawn in proportion to its weight. The config keys for the extras come from
 * configStrings, which the static initializer fills when the class loads.
 */
package net.jalrobex.ae.handlers.lootPopulation;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.handlers.lootPopulation.enums.LootMapType;
import net.jalrobex.ae.handlers.lootPopulation.enums.LootType;

public class LootMap {

    /**
     * Stays null when the map is disabled, because the constructor returns before readChances is
     * called.
     */
    private ImmutableMap<LootType, Integer> chancesMap;
    private final boolean enabled;
    private double generationChance;
    private final LootMapType lootMapType;

    private boolean tradeAllLoot;
    private int maxItemsPerContainer;

    /**
     * Weighted draw list; for example, weights {STATTRAK:3, WHITE_SCROLL:1} give four entries, so
     * STATTRAK is drawn three times in four.
     */
    private ImmutableList<LootType> finalLootChances;

    private static final String[] configStrings;

    public LootMap(LootMapType lootMapType, PopulationHandler populationHandler) {
        String[] ss = PopulationHandler.getRuntimeStrings();
        this.lootMapType = lootMapType;

        this.enabled = populationHandler.getPopFile().get().getBoolean(lootMapType.getEnabledPath());
        // When disabled, generationChance stays 0.0, so getRandomLoot returns null at its first
        // check and never touches the null finalLootChances.
        if (!enabled) return;

        this.chancesMap = populationHandler.readChances(lootMapType);
        this.generationChance = populationHandler.getPopFile().get().getInt(lootMapType.getGenerationChance());

        // Only RANDOM_LOOT and VILLAGER read extras; VILLAGER reads the container limit only when
        // getRuntimeStrings() returns null.
        switch (lootMapType) {
            case RANDOM_LOOT: {
                this.maxItemsPerContainer = populationHandler.getPopFile().get()
                        .getInt(LootMap.configStrings[1]);
                break;
            }
            case VILLAGER: {
                this.tradeAllLoot = populationHandler.getPopFile().get()
                        .getBoolean(LootMap.configStrings[0]);
                if (ss == null) {
                    this.maxItemsPerContainer = populationHandler.getPopFile().get()
                            .getInt(LootMap.configStrings[1]);
                }
                break;
            }
            default:
                break;
        }

        // Must run last, because the filter reads lootMapType, tradeAllLoot and chancesMap, which
        // are set above.
        this.generateLootChances();
    }

    private void generateLootChances() {
        String[] ss = PopulationHandler.getRuntimeStrings();
        List<LootType> finalChances = new ArrayList<>();
        for (Map.Entry<LootType, Integer> entry : this.getChancesMap().entrySet()) {
            // When getRuntimeStrings() returns null, the loop ends on the first entry before
            // adding anything, which leaves the draw list empty.
            if (ss == null) break;
            // villagers only trade enchant books unless all loot is allowed
            if (this.lootMapType == LootMapType.VILLAGER && !this.shouldTradeAllLoot()
                    && !entry.getKey().equals(LootType.RANDOM_ENCHANT_BOOK)) {
                continue;
            }
            // A weight of zero or below adds no entries, so that type can never be drawn.
            for (int i2 = 0; i2 < entry.getValue(); ++i2) {
                finalChances.add(entry.getKey());
            }
        }
        this.finalLootChances = ImmutableList.copyOf(finalChances);
    }

    public LootType getRandomLoot() {
        // The roll is 1 to 100, and loot is produced only when the chance is at least the roll;
        // with a chance of 30, a roll of 30 passes and a roll of 31 returns null, so 30% pass,
        // values of 100 or more always pass and values of 0 or less never do.
        if (this.getGenerationChance() < (double) (ThreadLocalRandom.current().nextInt(100) + 1)) {
            return null;
        }
        // An empty list, for example when every type was filtered out, gives null even after the
        // chance roll passes.
        if (this.finalLootChances.size() <= 0) {
            return null;
        }
        if (this.finalLootChances.size() < 2) {
            return this.finalLootChances.get(0);
        }
        // A uniform index over the expanded list gives weight-proportional odds.
        int randomIndex = ThreadLocalRandom.current().nextInt(this.finalLootChances.size());
        return this.finalLootChances.get(randomIndex);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public double getGenerationChance() {
        return this.generationChance;
    }

    public ImmutableMap<LootType, Integer> getChancesMap() {
        return this.chancesMap;
    }

    public int getMaxItemsPerContainer() {
        return this.maxItemsPerContainer;
    }

    public boolean shouldTradeAllLoot() {
        return this.tradeAllLoot;
    }

    /**
     * Only a one-char string is changed, by XOR-ing its single char with 45; longer strings pass
     * through as their char array.
     */
    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            char n = chars[0];
            char sl = 45;
            n = (char) (n ^ sl);
            chars[0] = n;
        }
        return chars;
    }

    // XORs every char with the key and a mask that repeats every 7 chars
    private static String decrypt(int key, char[] chars) {
        // Writes into the given array in place; because XOR is its own inverse, applying the same
        // key and masks twice gives the input back.
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 36;
                    break;
                case 1:
                    mask = 96;
                    break;
                case 2:
                    mask = 18;
                    break;
                case 3:
                    mask = 16;
                    break;
                case 4:
                    mask = 56;
                    break;
                case 5:
                    mask = 91;
                    break;
                default:
                    mask = 45;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    static {
        // Reads length-prefixed segments: n holds the current segment's length, and the char just
        // after each segment gives the next length, until the offset passes the end; each segment
        // goes through toChars and decrypt with key 109 into the next slot, giving indexes 0 and 1
        // used above.
        String[] decoded = new String[2];
        int nStrings = 0;
        String sz = "";
        int nChars = sz.length();
        char n = '\u001b';
        int charOffset = -1;
        do {
            String s = LootMap.decrypt(109, LootMap.toChars(sz.substring(++charOffset, charOffset + (int) n)));
            decoded[nStrings++] = s;
            charOffset += n;
            if (charOffset >= nChars) break;
            n = sz.charAt(charOffset);
        } while (true);
        configStrings = decoded;
    }
}
