/*
 * In-memory registry of the loaded enchantments, indexed three ways: by config path, by
 * enchantment type as lists of paths, and by group. register adds to all three indexes, and clear
 * empties them while keeping an empty list for every type. Linked maps and lists keep entries in
 * the order they were registered.
 */
package net.jalrobex.ae.enchanthandler.enchantments;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.api.AEnchantmentType;

public class AEnchants {

    private static final LinkedHashMap<String, AdvancedEnchantment> ENCHANTS_LIST = new LinkedHashMap<>();
    /**
     * Filled with every type in the static block, so getTypeList never returns null for an enum
     * constant.
     */
    private static final LinkedHashMap<AEnchantmentType, LinkedList<String>> ENCHANT_TYPE_LIST = new LinkedHashMap<>();
    private static final LinkedHashMap<AdvancedGroup, LinkedList<AdvancedEnchantment>> GROUP_LIST = new LinkedHashMap<>();

    static {
        if(ENCHANT_TYPE_LIST.isEmpty())
            for(AEnchantmentType type : AEnchantmentType.values())
                ENCHANT_TYPE_LIST.put(type, new LinkedList<>());
    }

    /**
     * Returns the stored list itself, so changes made by callers alter the registry.
     */
    public static LinkedList<String> getTypeList(AEnchantmentType type) {
        return ENCHANT_TYPE_LIST.get(type);
    }

    public static LinkedList<AdvancedEnchantment> getGroupList(AdvancedGroup advancedGroup) {
        // An unknown group gets a fresh empty list that is not stored.
        return GROUP_LIST.getOrDefault(advancedGroup, new LinkedList<>());
    }

    public static LinkedList<String> getEnchants() {
        return new LinkedList<>(ENCHANTS_LIST.keySet());
    }

    public static AdvancedEnchantment matchEnchant(String name) {
        return ENCHANTS_LIST.get(name);
    }

    public static Collection<AdvancedEnchantment> getEnchantTypeList() {
        return ENCHANTS_LIST.values();
    }

    public static AdvancedEnchantment getRandomEnchant(AdvancedGroup group) {
        if (getGroupList(group).isEmpty()) return null;
        // Picks a uniformly random member, or returns null when the group is empty.
        return getGroupList(group).get(ThreadLocalRandom.current().nextInt(getGroupList(group).size()));
    }

    public static void register(AdvancedEnchantment advEnchant) {
        int[] flags = AdvancedGroup.getFlowState();
        ENCHANTS_LIST.put(advEnchant.getPath(), advEnchant);

        for(String type : advEnchant.getTypes()) {
            // valueOf throws for a name outside the enum, which is why start checks each type with
            // isValid first.
            getTypeList(AEnchantmentType.valueOf(type)).add(advEnchant.getPath());
            if (flags != null) {
                break;
            }
        }
        AdvancedGroup group = advEnchant.getGroup();
        // The getOrDefault-then-put pair creates the group's list on its first enchantment.
        LinkedList<AdvancedEnchantment> oldList = GROUP_LIST.getOrDefault(group, new LinkedList<>());
        oldList.add(advEnchant);
        GROUP_LIST.put(group, oldList);
    }

    public static void clear() {
        ENCHANTS_LIST.clear();
        // Swaps in new lists instead of removing keys, so every type stays present, and lists
        // handed out earlier keep their old contents.
        ENCHANT_TYPE_LIST.forEach((type, list) -> ENCHANT_TYPE_LIST.put(type, new LinkedList<>()));
        GROUP_LIST.clear();
    }
}
