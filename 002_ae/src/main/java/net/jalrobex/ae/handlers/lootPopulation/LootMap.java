/*
 * Holds the loot settings for one LootMapType, read from the population file through
 * PopulationHandler, and draws a random LootType from them. When the enabled flag is false, the
 * constructor stops right after reading it, so chancesMap and finalLootChances stay null.
 * Otherwise it reads the weights, the generation chance and the type-specific settings, then
 * expands the weights into a list in which each type appears as many times as its weight.
 * getRandomLoot rolls against the generation chance and then picks uniformly from that list, so a
 * type's odds are proportional to its weight.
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
    private final LootMapType lootMapType;
    private final boolean enabled;

    /**
     * A percentage compared against a roll from 1 to 100. It is read with getInt, so it only ever
     * holds a whole number, or 0 when the map is disabled.
     */
    private double generationChance;
    private int maxItemsPerContainer;
    private ImmutableMap<LootType, Integer> chancesMap;
    /**
     * With weights A=3 and B=1, this list holds A, A, A, B, so A is drawn 75% of the time.
     */
    private ImmutableList<LootType> finalLootChances;

    private boolean tradeAllLoot;

    public LootMap(LootMapType lootMapType, PopulationHandler populationHandler) {
        this.lootMapType = lootMapType;
        this.enabled = populationHandler.getPopFile().get().getBoolean(lootMapType.getEnabledPath());
        if(!enabled) {
            return;
        }
        this.chancesMap = populationHandler.readChances(lootMapType);
        this.generationChance = populationHandler.getPopFile().get().getInt(lootMapType.getGenerationChance());

        // Only VILLAGER and RANDOM_LOOT read extra settings, both from the same config key; every
        // other type keeps maxItemsPerContainer at 0 and tradeAllLoot at false.
        switch (lootMapType) {
            case VILLAGER:
                this.tradeAllLoot = populationHandler.getPopFile().get().getBoolean(decryptedStrings[1]);
                this.maxItemsPerContainer = populationHandler.getPopFile().get().getInt(decryptedStrings[0]);
                break;
            case RANDOM_LOOT:
                this.maxItemsPerContainer = populationHandler.getPopFile().get().getInt(decryptedStrings[0]);
                break;
        }

        generateLootChances();
    }

    private void generateLootChances() {
        List<LootType> finalLootChances = new ArrayList<>();

        for(Map.Entry<LootType, Integer> entry : this.chancesMap.entrySet()) {
            if(this.lootMapType == LootMapType.VILLAGER) {
                // For villagers, unless tradeAllLoot is set, every type except RANDOM_ENCHANT_BOOK
                // is skipped, so the list holds only enchant books.
                if(!shouldTradeAllLoot() && !entry.getKey().equals(LootType.RANDOM_ENCHANT_BOOK)) {
                    continue;
                }
            }
            // A weight of zero or less adds nothing, so that type can never be drawn.
            for(int i = 0; i < entry.getValue(); ++i) {
                finalLootChances.add(entry.getKey());
            }
        }

        this.finalLootChances = ImmutableList.copyOf(finalLootChances);
    }

    public LootType getRandomLoot() {
        // The roll is 1 to 100. With a chance of 30, rolls of 31 to 100 return null, giving loot
        // 30% of the time. A chance of 0 always returns null, which is how a disabled map exits
        // before touching its null list.
        if(getGenerationChance() < ThreadLocalRandom.current().nextInt(100)+1) {
            return null;
        }
        if(finalLootChances.size() <= 0) {
            return null;
        }
        // A single entry skips the random call and returns the same result nextInt(1) would.
        if(finalLootChances.size() < 2) {
            return finalLootChances.get(0);
        }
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

    public int getMaxItemsPerContainer() {
        return maxItemsPerContainer;
    }

    public boolean shouldTradeAllLoot() {
        return tradeAllLoot;
    }

    private static final String[] decryptedStrings;
    static {
        String[] strings = new String[2];
        int index = 0;
        String encryptedString = "";
        int divisor = "".length();
        char length = '\u001f';
        int arrayIndex = -1;

        // Each chunk is decoded with seed 27. The first chunk's length is the initial value, and
        // every later length is read from the char right after the previous chunk.
        while (true) {
            ++arrayIndex;
            String decrypted = decodeString(27, toCharArrayXor(encryptedString.substring(arrayIndex, arrayIndex + length)));
            strings[index++] = decrypted;
            arrayIndex += length;
            // The loop stops once the index passes the end of the text, so the number of chunks
            // must match the array's two slots.
            if (arrayIndex >= divisor) {
                break;
            }
            length = encryptedString.charAt(arrayIndex);
        }
        decryptedStrings = strings;
    }

    // A single-character chunk gets an extra XOR before decoding
    private static char[] toCharArrayXor(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 95);
        }

        return chars;
    }

    // XORs every character with the seed and a position-dependent key
    private static String decodeString(int seed, char[] chars) {
        for (int position = 0; position < chars.length; position++) {
            chars[position] ^= seed ^ switch (position % 7) {
                case 0 -> 8;
                case 1 -> 110;
                case 2 -> 115;
                case 3 -> 66;
                case 4 -> 56;
                case 5 -> 70;
                default -> 95;
            };
        }

        return new String(chars).intern();
    }
}
