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

    private static final String[] strings;

    // Builds the class's string table from its encoded form
    static {
        String[] decoded = new String[8];
        int index = 0;
        String data = "";
        int length = "".length();
        char chunkLength = '\u001a';
        int pos = -1;
        outer:
        while (true) {
            int key = 2;
            pos++;
            String part = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString(key, toScrambledChars(part));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        length = "".length();
                        chunkLength = '\u0005';
                        pos = -1;
                        break;
                }
                key = 118;
                pos++;
                part = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    public PopulationHandler(JavaPlugin plugin){
        this.popFile = new PopulationFile(plugin);
        this.randomLootMap = new LootMap(LootMapType.RANDOM_LOOT, this);
        this.villagerLootMap = new LootMap(LootMapType.VILLAGER, this);

    }

    public LootMap getRandomLootMap(){return this.randomLootMap;}
    public LootMap getVillagerLootMap(){return this.villagerLootMap;}
    public PopulationFile getPopFile(){return this.popFile;}

    /**
     * Reads chances from yml file and returns ImmutableMap
     */
    public ImmutableMap<LootType,Integer> readChances(LootMapType lootMapType){
        String path = lootMapType.getChancesPath();
        Map<LootType,Integer> map = new EnumMap<>(LootType.class);

        for(String key : this.popFile.get().getConfigurationSection(path).getKeys(false)){
            LootType lootType;
            try{
                lootType = LootType.valueOf(key);
            } catch(Exception ignored){
                AManager.error(strings[0] + key);
                continue;
            }
            int chance = this.popFile.get().getInt(path + "" + key);
            map.put(lootType,chance);
        }

        return ImmutableMap.copyOf(map);
    }

    /**
     * Returns an ItemStack.
     * Returns null if failed to get LootType.
     */
    public ItemStack getLoot(LootType lootType){
        ItemStack return_item = null;
        try{
            ItemLoader itemLoader = Core.getInstance().getItemHandler();
            switch(lootType){

                case SLOT_INCREASER:
                    return_item = ((SlotIncreaser)itemLoader.getItem(SlotIncreaser.class)).buildFor(AdvancedGroup.getRandomGroup());
                    break;

                case WHITE_SCROLL:
                    return_item = WhiteScroll.make();
                    break;

                case MYSTERY_DUST:
                    return_item = TinkererItems.mysteryDust();
                    break;

                case SECRET_DUST:
                    return_item = TinkererItems.secretDust(AdvancedGroup.getRandomGroup());
                    break;

                case MAGIC_DUST:
                    return_item = TinkererItems.magicDust(AdvancedGroup.getRandomGroup());
                    break;


                case RANDOM_ENCHANT_BOOK:
                    return_item = MCI.getRandomBook();
                    break;

                case BLACK_SCROLL:
                    return_item = OtherItems.BlackScroll(ThreadLocalRandom.current().nextInt(100) + 1);
                    break;

                case RANDOMIZER:
                    return_item = OtherItems.RandomizationScroll(AdvancedGroup.getRandomGroup());
                    break;

                case RENAME_TAG:
                    return_item = itemLoader.getItem(RenameTag.class).build();
                    break;

                case BLOCKTRAK:
                    return_item = itemLoader.getItem(BlockTrack.class).build();
                    break;

                case STATTRAK:
                    return_item = StatTrak.get();
                    break;

                case MOBTRAK:
                    return_item = itemLoader.getItem(MobTracker.class).build();
                    break;

                case SOUL_TRACKER:
                    return_item = SoulTracker.make();
                    break;

                case SOUL_GEM:
                    return_item = SoulGem.getGem(ThreadLocalRandom.current().nextInt(100));
                    break;

                case TRANSMOG_SCROLL:
                    return_item = itemLoader.getItem(TransmogScroll.class).build();
                    break;

                case HOLY_WHITE_SCROLL:
                    return_item = HolyWhiteScroll.get(1);
                    break;

                case ARMOR_ORB:
                    return_item = Orb.getOrb(strings[6], YamlFile.CONFIG.getInt(strings[2], 7)+1, ThreadLocalRandom.current().nextInt(100) + 1);
                    break;

                case WEAPON_ORB:
                    return_item = Orb.getOrb(strings[1], YamlFile.CONFIG.getInt(strings[2], 7)+1, ThreadLocalRandom.current().nextInt(100) + 1);
                    break;

                case TOOL_ORB:
                    return_item = Orb.getOrb(strings[5], YamlFile.CONFIG.getInt(strings[2], 7)+1, ThreadLocalRandom.current().nextInt(100) + 1);
                    break;
            }
        } catch(Exception ignored){
            ignored.printStackTrace();
            AManager.error(
                    strings[3] + lootType.name() + strings[4],
                    strings[7]
            );
            return null;
        }
        return return_item;
    }

    /**
     * Returns the trade item for villagers.
     */
    public ItemStack getVillagerTradeItem(ItemStack result){
        if(result == null || result.getType() == null) return null;
        if(result.getType() == Material.ENCHANTED_BOOK)
            return new ItemStack(Material.BOOK);
        else
            return new ItemStack(result.getType());
    }

    private static char[] toScrambledChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3a;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 74;
                    break;
                case 1:
                    mask = 89;
                    break;
                case 2:
                    mask = 27;
                    break;
                case 3:
                    mask = 58;
                    break;
                case 4:
                    mask = 70;
                    break;
                case 5:
                    mask = 46;
                    break;
                default:
                    mask = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
