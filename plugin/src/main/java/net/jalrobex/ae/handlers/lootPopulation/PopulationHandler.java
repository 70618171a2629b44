/*
 * Owns the population file and the two loot maps built from it, and turns a chosen LootType into
 * an item. The construction order matters: popFile must be assigned before the LootMap
 * constructors run, because they call back into getPopFile and readChances on this object. getLoot
 * dispatches on the loot type to the item builders, and random enchant books are limited by the
 * blocked groups of the map matching the request. getVillagerTradeItem turns a traded item into a
 * plain stack of its material.
 */
package net.jalrobex.ae.handlers.lootPopulation;

import com.google.common.collect.ImmutableMap;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.features.orbs.Orb;
import net.jalrobex.ae.features.souls.SoulGem;
import net.jalrobex.ae.features.souls.SoulTracker;
import net.jalrobex.ae.features.tinkerer.TinkererItems;
import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.handlers.lootPopulation.enums.LootMapType;
import net.jalrobex.ae.handlers.lootPopulation.enums.LootType;
import net.jalrobex.ae.items.ItemLoader;
import net.jalrobex.ae.items.OtherItems;
import net.jalrobex.ae.items.item.BlockTrack;
import net.jalrobex.ae.items.item.FishTrack;
import net.jalrobex.ae.items.item.HolyWhiteScroll;
import net.jalrobex.ae.items.item.MobTracker;
import net.jalrobex.ae.items.item.RenameTag;
import net.jalrobex.ae.items.item.SlotIncreaser;
import net.jalrobex.ae.items.item.StatTrack;
import net.jalrobex.ae.items.item.TransmogScroll;
import net.jalrobex.ae.items.item.WhiteScroll;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.configs.YamlFile;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class PopulationHandler {

    private final PopulationFile popFile;

    /**
     * Both maps are built once, in the constructor, from the file as loaded then.
     */
    private final LootMap randomLootMap;
    private final LootMap villagerLootMap;

    public PopulationHandler(JavaPlugin plugin) {
        this.popFile = new PopulationFile(plugin);

        this.randomLootMap = new LootMap(LootMapType.RANDOM_LOOT, this);
        this.villagerLootMap = new LootMap(LootMapType.VILLAGER, this);
    }

    public LootMap getRandomLootMap() {
        return randomLootMap;
    }

    public LootMap getVillagerLootMap() {
        return villagerLootMap;
    }

    public PopulationFile getPopFile() {
        return popFile;
    }

    /**
     * Reads integer weights from the section at the map's chances path. Bukkit returns null for a
     * missing section, so that section must exist. Keys that are not LootType names are logged and
     * skipped. EnumMap iterates in enum declaration order, and the immutable copy keeps that
     * order, which LootMap's flattened list follows.
     */
    public ImmutableMap<LootType, Integer> readChances(LootMapType lootMapType) {
        String path = lootMapType.getChancesPath();
        Map<LootType, Integer> chances = new EnumMap<>(LootType.class);

        for (String key : popFile.get().getConfigurationSection(path).getKeys(false)) {
            LootType lootType;
            try {
                lootType = LootType.valueOf(key);
            } catch (Exception e) {
                AManager.error("Failed to match loot type " + key);
                continue;
            }
            chances.put(lootType, popFile.get().getInt(path + "." + key));
        }
        return ImmutableMap.copyOf(chances);
    }

    public ItemStack getLoot(LootMapType lootMapType, LootType lootType) {
        try {
            ItemLoader itemHandler = Core.getItemLoader();
            // Any exception from a builder is printed and logged, and the method returns null, as
            // it also does for a type no case handles.
            switch (lootType) {
                case SLOT_INCREASER:
                    return itemHandler.getItem(SlotIncreaser.class).buildFor(AdvancedGroup.getRandomGroup());
                case WHITE_SCROLL:
                    return itemHandler.getItem(WhiteScroll.class).build();
                case MYSTERY_DUST:
                    return TinkererItems.mysteryDust();
                case SECRET_DUST:
                    return TinkererItems.secretDust(AdvancedGroup.getRandomGroup());
                case MAGIC_DUST:
                    return TinkererItems.magicDust(AdvancedGroup.getRandomGroup());
                case BLACK_SCROLL:
                    return OtherItems.BlackScroll(0);
                case RANDOMIZER:
                    return OtherItems.RandomizationScroll(AdvancedGroup.getRandomGroup());
                case RENAME_TAG:
                    return (itemHandler.getItem(RenameTag.class)).build();
                case BLOCKTRAK:
                    return (itemHandler.getItem(BlockTrack.class)).build();
                case FISHTRAK:
                    return (itemHandler.getItem(FishTrack.class)).build();
                case STATTRAK:
                    return itemHandler.getItem(StatTrack.class).build();
                case MOBTRAK:
                    return (itemHandler.getItem(MobTracker.class)).build();
                case SOUL_TRACKER:
                    return SoulTracker.make();
                case SOUL_GEM:
                    // nextInt(100) passes a value from 0 to 99.
                    return SoulGem.getGem(ThreadLocalRandom.current().nextInt(100));
                case TRANSMOG_SCROLL:
                    return (itemHandler.getItem(TransmogScroll.class)).build();
                case HOLY_WHITE_SCROLL:
                    return itemHandler.getItem(HolyWhiteScroll.class).build();
                case ARMOR_ORB:
                    // The orb's second argument is slots.max plus one, which is 8 with the default
                    // of 7. The third is a random value from 1 to 100.
                    return Orb.getOrb("ARMOR", YamlFile.CONFIG.getInt("slots.max", 7) + 1, ThreadLocalRandom.current().nextInt(100) + 1);
                case WEAPON_ORB:
                    return Orb.getOrb("WEAPON", YamlFile.CONFIG.getInt("slots.max", 7) + 1, ThreadLocalRandom.current().nextInt(100) + 1);
                case TOOL_ORB:
                    return Orb.getOrb("TOOL", YamlFile.CONFIG.getInt("slots.max", 7) + 1, ThreadLocalRandom.current().nextInt(100) + 1);
                case RANDOM_ENCHANT_BOOK:
                    // Uses the blocked groups of the map matching lootMapType. An empty list, or
                    // any other map type, falls back to the unrestricted MCI.getRandomBook.
                    return (lootMapType == LootMapType.RANDOM_LOOT)
                            ? (!getRandomLootMap().getBlockedGroups().isEmpty()
                            ? MCI.getRandomBookExcluded(getRandomLootMap().getBlockedGroups())
                            : MCI.getRandomBook())
                            : ((lootMapType == LootMapType.VILLAGER)
                            ? (!getVillagerLootMap().getBlockedGroups().isEmpty()
                            ? MCI.getRandomBookExcluded(getVillagerLootMap().getBlockedGroups())
                            : MCI.getRandomBook())
                            : MCI.getRandomBook());
            }
        } catch (Exception e) {
            e.printStackTrace();
            AManager.error("Failed to generate AdvancedEnchantments Random Loot for item " + lootType.name() + ": error is located in console. ", "It is most likely a " + "configuration issue and this item's configuration should be checked before reporting.");
        }
        return null;
    }


    public ItemStack getVillagerTradeItem(ItemStack originalItem) {
        if (originalItem == null)
            return null;

        originalItem.getType();
        // Enchanted books trade as a plain BOOK. Other items become a new single stack of the same
        // material, so the original amount and item meta are not carried over.
        if (originalItem.getType() == Material.ENCHANTED_BOOK)
            return new ItemStack(Material.BOOK);

        return new ItemStack(originalItem.getType());
    }


}
