package net.jalrobex.ae.enchanthandler.enchantments;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.items.ItemLoader;
import net.jalrobex.ae.items.item.BlockTrack;
import net.jalrobex.ae.items.item.FishTrack;
import net.jalrobex.ae.items.item.HolyWhiteScroll;
import net.jalrobex.ae.items.item.MobTracker;
import net.jalrobex.ae.items.item.StatTrack;
import net.jalrobex.ae.impl.utils.configs.YamlFile;

import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AEnchants {

    public static final LinkedList<String> ENCHANTS_LIST_BLACKLIST = new LinkedList<>();
    private static final LinkedHashMap<String, AdvancedEnchantment> ENCHANTS_LIST = new LinkedHashMap<>();
    private static final LinkedHashMap<String, LinkedList<String>> ENCHANT_TYPE_LIST = new LinkedHashMap<>();
    private static final LinkedHashMap<AdvancedGroup, LinkedList<AdvancedEnchantment>> GROUP_LIST = new LinkedHashMap<>();

    static {
        if (ENCHANT_TYPE_LIST.isEmpty()) {

            for (AdvancedTrigger at : EffectsHandler.getTriggerHandler().getTriggers()) {
                ENCHANT_TYPE_LIST.put(at.getTriggerName(), new LinkedList<>());
            }
        }

    }

    public static void initializeEnchantsListBlacklist() {
        final ItemLoader itemLoader = Core.getItemLoader();

        ENCHANTS_LIST_BLACKLIST.add(itemLoader.getItem(BlockTrack.class).getNewAppliedLoreString().replace("%stats%", ""));
        ENCHANTS_LIST_BLACKLIST.add(itemLoader.getItem(FishTrack.class).getNewAppliedLoreString().replace("%stats%", ""));
        ENCHANTS_LIST_BLACKLIST.add(itemLoader.getItem(StatTrack.class).getNewAppliedLoreString().replace("%stats%", ""));
        ENCHANTS_LIST_BLACKLIST.add(itemLoader.getItem(MobTracker.class).getNewAppliedLoreString().replace("%stats%", ""));
        ENCHANTS_LIST_BLACKLIST.add(itemLoader.getItem(HolyWhiteScroll.class).newLoreDisplayName());
        ENCHANTS_LIST_BLACKLIST.add(YamlFile.CONFIG.getString("white-scroll.lore-display", "&f&lPROTECTED"));
        ENCHANTS_LIST_BLACKLIST.add(YamlFile.CONFIG.getString("slots.display", "&eItem Slots&7: %left%").replace("%left%", ""));

    }

    public static boolean isTypeBlacklisted(String text) {
        return ENCHANTS_LIST_BLACKLIST.stream().anyMatch(text::contains);
    }

    public static LinkedList<String> getTypeList(String typeName) {
        return ENCHANT_TYPE_LIST.get(typeName);
    }


    public static LinkedList<AdvancedEnchantment> getGroupList(AdvancedGroup type) {
        return GROUP_LIST.getOrDefault(type, new LinkedList<>());
    }

    public static LinkedList<String> getEnchants() {
        return new LinkedList<>(ENCHANTS_LIST.keySet());
    }

    public static AdvancedEnchantment matchEnchant(String enchantment) {
        return ENCHANTS_LIST.get(enchantment);
    }

    @Nullable
    public static AdvancedEnchantment matchEnchant(@NotNull ItemStack item) {
        return matchEnchant(AEAPI.getBookEnchantment(item));
    }

    public static Collection<AdvancedEnchantment> getEnchantTypeList() {
        return ENCHANTS_LIST.values();
    }

    public static AdvancedEnchantment getRandomEnchant(AdvancedGroup type) {
        try {

            return getGroupList(type).get(ThreadLocalRandom.current().nextInt(getGroupList(type).size()));
        }
        catch (Exception e) {
        }
        return null;
    }

    public static void register(AdvancedEnchantment enchantment) {
        ENCHANTS_LIST.put(enchantment.getPath(), enchantment);
        for (String type : enchantment.getTypes()) {
            AEnchants.getTypeList(type).add(enchantment.getPath());
        }
        final AdvancedGroup group = enchantment.getGroup();
        LinkedList<AdvancedEnchantment> list = GROUP_LIST.getOrDefault(group, new LinkedList<>());
        list.add(enchantment);
        GROUP_LIST.put(group, list);
    }

    public static void clear() {
        ENCHANTS_LIST.clear();
        // a list for each trigger, also those other plug-ins registered since
        EffectsHandler.getTriggerHandler().getTriggers().forEach(at -> ENCHANT_TYPE_LIST.put(at.getTriggerName(), new LinkedList<>()));
        GROUP_LIST.clear();
    }
}
