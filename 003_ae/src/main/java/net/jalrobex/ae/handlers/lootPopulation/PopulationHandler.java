/*
 * Owns the population config and its two loot maps, and turns drawn loot types into item stacks.
 * The constructor opens the PopulationFile first, then builds the random-loot and villager
 * LootMaps, which call back into getPopFile and readChances while they load. A caller draws a
 * LootType from one map and passes it to getLoot, which builds the matching item and limits random
 * enchant books to the groups that map does not block. getVillagerTradeItem gives a plain stack of
 * an item's material. The static strings table holds text used in error messages and lookups.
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
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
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

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class PopulationHandler {
    private final PopulationFile popFile;
    private final LootMap randomLootMap;
    private final LootMap villagerLootMap;
    private static AdvancedEffect[] flowGuard;

    private static final String[] strings;

    // Decodes the packed string constants, first block with key 97, second with key 101
    static {
        // Segments are cut from the packed text, each later segment's length taken from the char
        // just past the previous one, and every segment goes through toChars and decode. Two
        // blocks are read, each with its own starting length and key.
        String[] decoded = new String[8];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = 'i';
        int position = -1;
        setFlowGuard(null);
        int key = 97;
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
            segmentLength = '\u001f';
            position = -1;
            key = 101;
            lastBlock = true;
        }
        strings = decoded;
    }

    public PopulationHandler(JavaPlugin javaPlugin){
        AdvancedEffect[] guard = getFlowGuard();
        // popFile must be assigned before the LootMaps are built, because their constructors read
        // it through getPopFile.
        this.popFile = new PopulationFile(javaPlugin);
        this.randomLootMap = new LootMap(LootMapType.RANDOM_LOOT, this);
        this.villagerLootMap = new LootMap(LootMapType.VILLAGER, this);

        if(guard != null) {
            AdvancedEffect.setFlowGuard(new String[4]);
        }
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
     * Builds the weight map for one LootMapType from the keys directly under its chances path.
     * Keys that are not LootType constant names are logged and skipped, and a key with no int
     * value reads as 0 by Bukkit's getInt default. The EnumMap orders entries by LootType
     * declaration, and ImmutableMap.copyOf keeps that order.
     */
    public ImmutableMap<LootType, Integer> readChances(LootMapType lootMapType){
        String path = lootMapType.getChancesPath();
        AdvancedEffect[] guard = getFlowGuard();
        Map<LootType, Integer> chancesMap = new EnumMap<>(LootType.class);

        for(String s : this.popFile.get().getConfigurationSection(path).getKeys(false)) {
            LootType type;
            try{
                // valueOf is case-sensitive and must match the constant name exactly, so
                // "white_scroll" would be rejected and logged.
                type = LootType.valueOf(s);
            }catch (Exception e){
                AManager.error(strings[4] + s);
                continue;
            }
            chancesMap.put(type, this.popFile.get().getInt(path + "" + s));

            if(guard != null) break;
        }

        ImmutableMap<LootType, Integer> im = ImmutableMap.copyOf(chancesMap);
        if(AdvancedEffect.getFlowGuard() == null)
            setFlowGuard(new AdvancedEffect[1]);
        return im;
    }

    /**
     * Returns a fresh item for the loot type, or null for a type with no case here or when
     * building fails. Any exception from an item builder is caught, printed and logged with the
     * type name, and then turns into null.
     */
    public ItemStack getLoot(LootMapType lootMapType, LootType lootType){
        try {
            ItemLoader itemH = Core.getInstance().getItemHandler();

            ItemStack item;

            switch (lootType) {
                case SLOT_INCREASER:
                    SlotIncreaser slotIncreaser = (SlotIncreaser) itemH.getItem(SlotIncreaser.class);
                    item = slotIncreaser.buildFor(AdvancedGroup.getRandomGroup());
                    break;
                case WHITE_SCROLL:
                    item = WhiteScroll.make();
                    break;
                case MYSTERY_DUST:
                    item = TinkererItems.mysteryDust();
                    break;
                case SECRET_DUST:
                    item = TinkererItems.secretDust(AdvancedGroup.getRandomGroup());
                    break;
                case MAGIC_DUST:
                    item = TinkererItems.magicDust(AdvancedGroup.getRandomGroup());
                    break;
                case BLACK_SCROLL:
                    // The argument is a roll from 1 to 100.
                    item = OtherItems.BlackScroll(ThreadLocalRandom.current().nextInt(100) + 1);
                    break;
                case RANDOMIZER:
                    item = OtherItems.RandomizationScroll(AdvancedGroup.getRandomGroup());
                    break;
                case RENAME_TAG:
                    item = itemH.getItem(RenameTag.class).build();
                    break;
                case BLOCKTRAK:
                    item = itemH.getItem(BlockTrack.class).build();
                    break;
                case STATTRAK:
                    item = StatTrak.get();
                    break;
                case MOBTRAK:
                    item = itemH.getItem(MobTracker.class).build();
                    break;
                case SOUL_TRACKER:
                    item = SoulTracker.make();
                    break;
                case SOUL_GEM:
                    // Unlike the other rolls, this one is 0 to 99, with no + 1.
                    item = SoulGem.getGem(ThreadLocalRandom.current().nextInt(100));
                    break;
                case TRANSMOG_SCROLL:
                    item = itemH.getItem(TransmogScroll.class).build();
                    break;
                case HOLY_WHITE_SCROLL:
                    item = HolyWhiteScroll.get(1);
                    break;
                case ARMOR_ORB:
                    // The second argument is the int at config key strings[2] plus one, so it is 8
                    // when the key is unset because the default is 7. The third is a roll of 1 to
                    // 100. The weapon and tool orbs below use the same formula.
                    item = Orb.getOrb(strings[1], YamlFile.CONFIG.getInt(strings[2], 7) + 1, ThreadLocalRandom.current().nextInt(100) + 1);
                    break;
                case WEAPON_ORB:
                    item = Orb.getOrb(strings[7], YamlFile.CONFIG.getInt(strings[2], 7) + 1, ThreadLocalRandom.current().nextInt(100) + 1);
                    break;
                case TOOL_ORB:
                    item = Orb.getOrb(strings[5], YamlFile.CONFIG.getInt(strings[2], 7) + 1, ThreadLocalRandom.current().nextInt(100) + 1);
                    break;
                case RANDOM_ENCHANT_BOOK:
                    // Uses the blocked groups of the map named by lootMapType. When that list is
                    // empty, or the type matches neither map, any book may be drawn.
                    if (lootMapType == LootMapType.RANDOM_LOOT && !getRandomLootMap().getBlockedGroups().isEmpty())
                        item = MCI.getRandomBookExcluded(getRandomLootMap().getBlockedGroups());
                    else if (lootMapType == LootMapType.VILLAGER && !getVillagerLootMap().getBlockedGroups().isEmpty())
                        item = MCI.getRandomBookExcluded(getVillagerLootMap().getBlockedGroups());
                    else
                        item = MCI.getRandomBook();
                    break;
                default:
                    return null;
            }

            return item;
        }catch (Exception e){
            e.printStackTrace();
            // Logs two lines: a message built around the loot type's name, then a second fixed
            // line.
            AManager.error(new String[]{strings[3] + lootType.name() + strings[6], strings[0]});
            return null;
        }
    }

    /**
     * Returns null for null input, a plain BOOK for an enchanted book, and otherwise a new
     * one-item stack of the same material. The input's enchantments, name and amount are not
     * carried over.
     */
    public ItemStack getVillagerTradeItem(ItemStack compareItem){
        if(compareItem == null) return null;

        if(compareItem.getType() == Material.ENCHANTED_BOOK){
            return new ItemStack(Material.BOOK);
        }

        return new ItemStack(compareItem.getType());
    }

    public static void setFlowGuard(AdvancedEffect[] guard) {
        PopulationHandler.flowGuard = guard;
    }

    public static AdvancedEffect[] getFlowGuard() { return flowGuard; }

    /**
     * A single-char segment is XORed with 0x3B before decode; longer segments are unchanged.
     */
    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x3B);
        }
        return chars;
    }

    /**
     * XORs each char with key ^ mask, the mask picked by index % 7 from seven values, and interns
     * the result.
     */
    private static String decode(int key, char[] chars) {
        int length = chars.length;
        int index = 0;
        while (true) {
            if (length <= index) break;
            char mask;

            switch (index % 7) {
                case 0:
                    mask = '^';
                    break;
                case 1:
                    mask = ' ';
                    break;
                case 2:
                    mask = ';';
                    break;
                case 3:
                    mask = 'z';
                    break;
                case 4:
                    mask = '[';
                    break;
                case 5:
                    mask = ']';
                    break;
                default:
                    mask = ';';
            }
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
        }
        return new String(chars).intern();
    }
}
