/*
 * Turns one section of the population config into a weighted list of loot types and draws from it.
 * The constructor reads the enabled flag, the per-type weights via PopulationHandler.readChances,
 * the generation chance and type-specific settings. generateLootChances then expands the weights
 * into finalLootChances. getRandomLoot first rolls against the generation chance and then picks a
 * uniform index, so each type's odds follow its weight. The static string table supplies the
 * config keys for the type-specific settings.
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
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

public class LootMap {
    private ImmutableMap<LootType, Integer> chancesMap;
    private final boolean enabled;
    private double generationChance;
    private final LootMapType lootMapType;
    private List<AdvancedGroup> blockedGroups;
    private boolean tradeAllLoot;
    private int maxItemsPerContainer;
    private ImmutableList<LootType> finalLootChances;

    private static final String[] strings;

    // Decodes the packed string constants, first block with key 102, second with key 122
    static {
        // Each segment is cut from the packed text and passed through toChars and decode. After
        // the first segment, the char just past a segment gives the next segment's length. When a
        // block runs out, the loop switches once to the second block with its own starting length
        // and key, then stops.
        String[] decoded = new String[4];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '!';
        int position = -1;
        int key = 102;
        boolean lastBlock = false;
        while (true) {
            position++;
            String segment = packed.substring(position, position + segmentLength);
            decoded[index++] = decode(key, toChars(segment));
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = '\u001d';
            position = -1;
            key = 122;
            lastBlock = true;
        }
        strings = decoded;
    }

    public LootMap(LootMapType lootMapType, PopulationHandler handler){
        this.lootMapType = lootMapType;
        AdvancedEffect[] guard = PopulationHandler.getFlowGuard();
        this.enabled = handler.getPopFile().get().getBoolean(lootMapType.getEnabledPath());
        // A disabled map stops here, so chancesMap, finalLootChances and blockedGroups stay null
        // and the numeric fields keep their defaults.
        if(!this.enabled){
            return;
        }

        this.chancesMap = handler.readChances(lootMapType);
        this.generationChance = handler.getPopFile().get().getInt(lootMapType.getGenerationChance());

        // VILLAGER reads tradeAllLoot and its blocked groups before building the list. RANDOM_LOOT
        // breaks out to read the container limit and its own blocked-group key below. Any other
        // type just builds the list.
        switch (lootMapType){
            case VILLAGER:
                this.tradeAllLoot = handler.getPopFile().get().getBoolean(strings[3]);
                // Names that AdvancedGroup.isGroup rejects are dropped without notice, so a
                // misspelled group simply blocks nothing.
                this.blockedGroups = handler.getPopFile().get().getStringList(strings[0]).stream()
                        .filter(AdvancedGroup::isGroup)
                        .map(AdvancedGroup::matchGroup)
                        .collect(Collectors.toList());
                if(guard != null) break;
                generateLootChances();
                return;
            case RANDOM_LOOT:
                break;
            default:
                generateLootChances();
                return;
        }

        this.maxItemsPerContainer = handler.getPopFile().get().getInt(strings[1]);
        this.blockedGroups = handler.getPopFile().get().getStringList(strings[2]).stream()
                .filter(AdvancedGroup::isGroup)
                .map(AdvancedGroup::matchGroup)
                .collect(Collectors.toList());
        generateLootChances();
    }

    /**
     * Expands chancesMap into finalLootChances: weights {WHITE_SCROLL=3, SOUL_GEM=1} give
     * [WHITE_SCROLL, WHITE_SCROLL, WHITE_SCROLL, SOUL_GEM], so a uniform pick yields WHITE_SCROLL
     * 3 times in 4. A weight of zero or below adds nothing.
     */
    private void generateLootChances(){
        List<LootType> finalChancesList = new ArrayList<>();
        AdvancedEffect[] guard = PopulationHandler.getFlowGuard();
        for(Map.Entry<LootType, Integer> entry : this.chancesMap.entrySet()) {
            if(guard != null) break;

            // A villager map that does not trade all loot keeps only RANDOM_ENCHANT_BOOK entries
            // and skips every other type.
            if(this.lootMapType == LootMapType.VILLAGER && !shouldTradeAllLoot() && !entry.getKey().equals(LootType.RANDOM_ENCHANT_BOOK)
                    && guard == null) continue;
            for(int i = 0; i < entry.getValue(); i++) {
                finalChancesList.add(entry.getKey());
                if(guard != null) break;
            }
        }

        this.finalLootChances = ImmutableList.copyOf(finalChancesList);
    }

    /**
     * Returns null when the generation roll fails or the list is empty. With generationChance 30,
     * rolls 1 to 30 pass, a 30% chance. A value of 100 or more always passes, and 0 or less never
     * does.
     */
    public LootType getRandomLoot(){
        if(getGenerationChance() < (ThreadLocalRandom.current().nextInt(100) + 1))
            return null;

        if(this.finalLootChances.size() <= 0)
            return null;

        if(this.finalLootChances.size() < 2)
            return this.finalLootChances.get(0);

        return this.finalLootChances.get(ThreadLocalRandom.current().nextInt(this.finalLootChances.size()));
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

    /**
     * A single-char segment gets an extra XOR with 0x5A before decode; longer ones pass through
     * unchanged.
     */
    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x5A);
        }
        return chars;
    }

    /**
     * Each char is XORed with key ^ mask, the mask cycling through seven values by index % 7, and
     * the result is interned. Because XOR undoes itself, applying the same key and masks again
     * restores the input.
     */
    private static String decode(int key, char[] chars) {
        int length = chars.length;
        int index = 0;

        while (true) {
            if (length <= index) break;
            char mask;

            switch (index % 7) {
                case 0:
                    mask = '\u001F';
                    break;
                case 1:
                    mask = '\u0047';
                    break;
                case 2:
                    mask = ';';
                    break;
                case 3:
                    mask = 'M';
                    break;
                case 4:
                    mask = 'h';
                    break;
                case 5:
                    mask = '\u001A';
                    break;
                default:
                    mask = 'Z';
            }
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
        }

        return new String(chars).intern();
    }
}
