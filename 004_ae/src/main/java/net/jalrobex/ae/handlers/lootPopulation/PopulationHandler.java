/*
 * Owns the population file and the two LootMaps, one for random containers and one for villagers,
 * and builds the file before either map because each LootMap constructor reads it back through
 * getPopFile and readChances. readChances turns a config section into enum-keyed weights, getLoot
 * turns a drawn LootType into a fresh ItemStack through the item factories, and
 * getVillagerTradeItem reduces an item to a plain stack for a trade. The static runtimeStrings
 * field is shared with LootMap, which checks it for null to change its reading and filtering.
 * lookupStrings, filled at class load, supply a config key, error message parts and Orb.getOrb
 * arguments.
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
import net.jalrobex.ae.items.HolyWhiteScroll;
import net.jalrobex.ae.items.ItemLoader;
import net.jalrobex.ae.items.OtherItems;
import net.jalrobex.ae.items.StatTrak;
import net.jalrobex.ae.items.WhiteScroll;
import net.jalrobex.ae.items.item.BlockTrack;
import net.jalrobex.ae.items.item.MobTracker;
import net.jalrobex.ae.items.item.RenameTag;
import net.jalrobex.ae.items.item.SlotIncreaser;
import net.jalrobex.ae.items.item.TransmogScroll;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.configs.YamlFile;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class PopulationHandler {
    private final PopulationFile popFile;
    private final LootMap randomLootMap;
    private final LootMap villagerLootMap;
    private static String[] runtimeStrings;
    private static final String[] lookupStrings;

    public PopulationHandler(JavaPlugin plugin) {
        // Captured before the LootMaps are built, so the check below sees the value as it was on
        // entry, even if readChances replaces it meanwhile.
        String[] ss = PopulationHandler.getRuntimeStrings();
        this.popFile = new PopulationFile(plugin);
        this.randomLootMap = new LootMap(LootMapType.RANDOM_LOOT, this);
        this.villagerLootMap = new LootMap(LootMapType.VILLAGER, this);
        if (ss == null) {
            Core.setRuntimeStrings(new String[4]);
        }
    }

    public LootMap getRandomLootMap() {
        return this.randomLootMap;
    }

    public LootMap getVillagerLootMap() {
        return this.villagerLootMap;
    }

    public PopulationFile getPopFile() {
        return this.popFile;
    }

    public ImmutableMap<LootType, Integer> readChances(LootMapType type) {
        String path = type.getChancesPath();
        String[] ss = PopulationHandler.getRuntimeStrings();
        Map<LootType, Integer> chancesMap = new EnumMap<LootType, Integer>(LootType.class);
        // Only direct child keys are read (getKeys(false)); each key name must match a LootType
        // constant exactly.
        for (String item : this.popFile.get().getConfigurationSection(path).getKeys(false)) {
            LootType lootType;
            try {
                // An unknown name is logged and skipped, so a misspelled entry drops out of the
                // table instead of stopping the load.
                lootType = LootType.valueOf(item);
            }
            catch (Exception e) {
                AManager.error(PopulationHandler.lookupStrings[2] + item);
                continue;
            }
            // A later duplicate of the same type would overwrite the earlier weight in the
            // EnumMap.
            chancesMap.put(lootType, this.popFile.get().getInt(path + "" + item));
            // With no runtime strings, only the first valid entry is kept.
            if (ss == null) break;
        }
        ImmutableMap<LootType, Integer> result;
        try {
            // The EnumMap iterates in enum declaration order and copyOf keeps that order, so
            // LootMap's draw list is grouped by enum order, not by file order.
            result = ImmutableMap.copyOf(chancesMap);
            if (Core.getRuntimeStrings() != null) {
                // Whenever Core reports non-null runtime strings, this class's shared field is
                // replaced with a new four-slot array, which is non-null, so LootMap's null checks
                // stay false afterwards.
                setRuntimeStrings(new String[4]);
            }
        }
        catch (Exception exception) {
            // The original exception escapes unchanged through rethrow; the throw keyword only
            // satisfies the compiler, since rethrow never returns.
            throw PopulationHandler.rethrow(PopulationHandler.passThrough(exception));
        }
        return result;
    }

    public ItemStack getLoot(LootType type) {
        try {
            ItemLoader itemLoader = Core.getInstance().getItemHandler();
            // Each case builds a new item; the cases that need a group take one from
            // AdvancedGroup.getRandomGroup, so repeated calls can differ.
            switch (type) {
                case SLOT_INCREASER: {
                    SlotIncreaser slotIncreaser = (SlotIncreaser) itemLoader.getItem(SlotIncreaser.class);
                    return slotIncreaser.buildFor(AdvancedGroup.getRandomGroup());
                }
                case RENAME_TAG: {
                    return itemLoader.getItem(RenameTag.class).build();
                }
                case BLOCKTRAK: {
                    return itemLoader.getItem(BlockTrack.class).build();
                }
                case MOBTRAK: {
                    return itemLoader.getItem(MobTracker.class).build();
                }
                case STATTRAK: {
                    return StatTrak.get();
                }
                case SOUL_TRACKER: {
                    return SoulTracker.make();
                }
                case SOUL_GEM: {
                    // The soul gem argument is 0 to 99, while the black scroll and the orbs below
                    // get 1 to 100.
                    return SoulGem.getGem(ThreadLocalRandom.current().nextInt(100));
                }
                case WHITE_SCROLL: {
                    return WhiteScroll.make();
                }
                case HOLY_WHITE_SCROLL: {
                    return HolyWhiteScroll.get(1);
                }
                case BLACK_SCROLL: {
                    return OtherItems.BlackScroll(ThreadLocalRandom.current().nextInt(100) + 1);
                }
                case RANDOMIZER: {
                    return OtherItems.RandomizationScroll(AdvancedGroup.getRandomGroup());
                }
                case TRANSMOG_SCROLL: {
                    return itemLoader.getItem(TransmogScroll.class).build();
                }
                case RANDOM_ENCHANT_BOOK: {
                    return MCI.getRandomBook();
                }
                case ARMOR_ORB: {
                    // The orb's second argument is the config int at lookupStrings[0] plus one,
                    // which is 8 when the key is unset (default 7); the third is a roll from 1 to
                    // 100.
                    return Orb.getOrb(lookupStrings[5], YamlFile.CONFIG.getInt(PopulationHandler.lookupStrings[0], 7) + 1, ThreadLocalRandom.current().nextInt(100) + 1);
                }
                case WEAPON_ORB: {
                    return Orb.getOrb(lookupStrings[4], YamlFile.CONFIG.getInt(PopulationHandler.lookupStrings[0], 7) + 1, ThreadLocalRandom.current().nextInt(100) + 1);
                }
                case TOOL_ORB: {
                    return Orb.getOrb(lookupStrings[3], YamlFile.CONFIG.getInt(PopulationHandler.lookupStrings[0], 7) + 1, ThreadLocalRandom.current().nextInt(100) + 1);
                }
                case MYSTERY_DUST: {
                    return TinkererItems.mysteryDust();
                }
                case MAGIC_DUST: {
                    return TinkererItems.magicDust(AdvancedGroup.getRandomGroup());
                }
                case SECRET_DUST: {
                    return TinkererItems.secretDust(AdvancedGroup.getRandomGroup());
                }
            }
            // A type with no case here yields null, just as a failure does, so callers must handle
            // null.
            return null;
        }
        catch (Exception e) {
            e.printStackTrace();
            // The stack trace is printed and an error built from lookupStrings parts around the
            // type name is logged, rather than passing the exception to the caller.
            AManager.error(PopulationHandler.lookupStrings[1] + type.name() + PopulationHandler.lookupStrings[7], PopulationHandler.lookupStrings[6]);
            return null;
        }
    }

    public ItemStack getVillagerTradeItem(ItemStack item) {
        // A null item, or one whose type is null, gives null.
        if (item == null || item.getType() == null) {
            return null;
        }
        if (item.getType() == Material.ENCHANTED_BOOK) {
            // Enchanted books become a plain book; any other item becomes a new stack of the same
            // material, so its amount and metadata are dropped.
            return new ItemStack(Material.BOOK);
        }
        return new ItemStack(item.getType());
    }

    public static void setRuntimeStrings(String[] stringArray) {
        // A plain static field with no synchronisation, shared with LootMap and replaced from
        // readChances and the static initializer.
        runtimeStrings = stringArray;
    }

    public static String[] getRuntimeStrings() {
        return runtimeStrings;
    }

    private static Exception passThrough(Exception exception) {
        return exception;
    }

    // throws the given throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so it never fails at runtime; the call site infers T
        // as RuntimeException, which lets checked exceptions pass without a throws clause.
        throw (T) thrown;
    }

    /**
     * Same scheme again: only a one-char string is changed, here by XOR with 29.
     */
    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            char n = chars[0];
            int n2 = 29;
            n = (char) (n ^ n2);
            chars[0] = n;
        }
        return chars;
    }

    // XORs every char with the key and a mask that repeats every 7 chars
    private static String decrypt(int key, char[] chars) {
        // Mutates the passed array in place and returns an interned copy of the result.
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 38;
                    break;
                case 1:
                    mask = 26;
                    break;
                case 2:
                    mask = 91;
                    break;
                case 3:
                    mask = 29;
                    break;
                case 4:
                    mask = 59;
                    break;
                case 5:
                    mask = 105;
                    break;
                default:
                    mask = 29;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    static {
        String[] decoded = new String[8];
        int nStrings = 0;
        String sz = "";
        int nChars = "".length();
        String[] initialRuntimeStrings = new String[5];
        char n = '\t';
        int charOffset = -1;
        // Set first during class loading, so getRuntimeStrings() is non-null from the start unless
        // a caller later passes null.
        PopulationHandler.setRuntimeStrings(initialRuntimeStrings);
        // the strings come from two packed blocks, each with its own key
        int key = 100;
        boolean secondBlock = false;
        // Handles two length-prefixed blocks: when the first runs out, sz, nChars, the first
        // length, the offset and the key are reset for the second block, and the loop ends when
        // the second runs out; all results go into one eight-slot array in order.
        while (true) {
            charOffset++;
            // n is the current segment's length, and the char right after the segment gives the
            // length of the next one.
            decoded[nStrings++] = PopulationHandler.decrypt(key, PopulationHandler.toChars(sz.substring(charOffset, charOffset + n)));
            if ((charOffset += n) < nChars) {
                n = sz.charAt(charOffset);
                continue;
            }
            if (secondBlock) break;
            sz = "";
            nChars = "".length();
            n = 'i';
            charOffset = -1;
            key = 66;
            secondBlock = true;
        }
        lookupStrings = decoded;
    }
}
